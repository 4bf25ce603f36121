/* Stand-in for Sceneform's ArFragment (com.google.ar.sceneform.ux), because Sceneform is not served and ARCore needs a device's camera and a native session. */
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.sceneform.ArSceneView;

/**
 * The AR view, hosted by a layout's fragment tag; its view is the ArSceneView. The camera stands
 * still at the world origin, looking along -z with y up, CAMERA_HEIGHT above a detected floor. A
 * tap is cast through a pinhole camera (focal length = the view's height in pixels, centre = the
 * view's centre) onto the floor, and a hit goes to the tap listener.
 */
public class ArFragment extends Fragment {
    /** Metres from the camera down to the floor: a phone held at chest height. */
    public static final float CAMERA_HEIGHT = 1.5f;

    private final Plane floor = new Plane(-CAMERA_HEIGHT);
    private ArSceneView arSceneView;
    private OnTapArPlaneListener onTapArPlaneListener;

    public interface OnTapArPlaneListener {
        void onTapPlane(HitResult hitResult, Plane plane, MotionEvent motionEvent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arSceneView = new ArSceneView(inflater.getContext());
        GestureDetector taps = new GestureDetector(inflater.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e);
                return true;
            }
        });
        arSceneView.setOnTouchListener((v, e) -> taps.onTouchEvent(e));
        return arSceneView;
    }

    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    public void setOnTapArPlaneListener(OnTapArPlaneListener listener) {
        onTapArPlaneListener = listener;
    }

    /** Called when the AR session cannot start. This stand-in's session always starts. */
    protected void handleSessionException(UnavailableException sessionException) {
    }

    private void onTap(MotionEvent e) {
        float focal = arSceneView.getHeight();
        HitResult hit = floor.hitTest((e.getX() - arSceneView.getWidth() / 2f) / focal, (arSceneView.getHeight() / 2f - e.getY()) / focal, -1f);
        if (hit != null && onTapArPlaneListener != null) {
            onTapArPlaneListener.onTapPlane(hit, floor, e);
        }
    }
}
