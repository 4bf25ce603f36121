/*
 * Lets the user tap detected AR planes to drop points and shows the straight-line distance between
 * each consecutive pair as a bar with a centimetre label. Taps flow from the fragment's plane
 * listener into handleTapOnPlane, which anchors the point and, from the second point on, measures
 * the gap and hands it to drawMeasureLine to build the scene nodes. The point list and the
 * per-segment node lists are filled together so that undo and clean can remove the newest segment
 * by index. initViews in onCreate must assign arFragment before any handler runs, since it is
 * lateinit and every handler casts it to MyArFragment.
 */
package com.lordavia.mi.ar

import app.measure.AdUnitInfo
import app.measure.TextNode
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.scoring.AppApi
import app.util.MeasureCounter
import com.google.ar.core.Anchor
import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Color
import com.google.ar.sceneform.rendering.MaterialFactory
import com.google.ar.sceneform.rendering.ShapeFactory
import com.google.ar.sceneform.rendering.ViewRenderable
import com.lordavia.camerarange.R
import com.lordavia.common.MyApp
import com.lordavia.common.act.BaseActivity
import kotlin.math.sqrt

/**
 * The host layout is expected to hold a MyArFragment under UI_ArSceneView, because every scene
 * access casts arFragment to that type.
 */
class ArActivity : BaseActivity() {
    private var undoButton: ImageView? = null
    private lateinit var arFragment: Fragment
    private var postButton: ImageView? = null
    private var backButton: ImageView? = null
    private var cameraButton: ImageView? = null
    private var cleanButton: ImageView? = null
    private var tipText2:TextView?=null
    private lateinit var startNode: AnchorNode
    /**
     * Holds the tapped points in tap order, so the last two entries always give the newest
     * segment.
     */
    private val measurePoints = ArrayList<AdUnitInfo>()
    /**
     * lineNodes, startAnchorNodes and endAnchorNodes hold one entry per segment at the same index,
     * while markerNodes also holds the first point's marker.
     */
    private val lineNodes = ArrayList<Node>()
    private val markerNodes = ArrayList<Node>()
    private val startAnchorNodes = ArrayList<AnchorNode>()
    private val endAnchorNodes = ArrayList<AnchorNode>()

    /**
     * Each segment gets its own pair of AnchorNodes even when an anchor is shared with the
     * previous segment, so removing one segment leaves the earlier ones in place.
     */
    private fun drawMeasureLine(anchor: Anchor, anchor1: Anchor, distance: Double) {
        val startLineNode = AnchorNode(anchor).also { startAnchorNodes.add(it) }
        val endLineNode = AnchorNode(anchor1).also { endAnchorNodes.add(it) }
        startLineNode.setParent((arFragment as MyArFragment).arSceneView.scene)
        endLineNode.setParent((arFragment as MyArFragment).arSceneView.scene)

        // The material is built asynchronously, so the marker joins markerNodes only when the
        // future completes, and list order follows completion order.
        MaterialFactory.makeOpaqueWithColor(this, Color(0f, 0.5f, 0.8f)).thenAccept { material ->
            ShapeFactory.makeSphere(0.02f, Vector3(0f, 0f, 0f), material).let { marker ->
                Node().apply {
                    setParent(endLineNode)
                    localPosition = Vector3.zero()
                    renderable = marker
                }.also { markerNodes.add(it) }
            }
        }


        val startWorldPos = startLineNode.worldPosition
        val endWorldPos = endLineNode.worldPosition
        // The vector points from the end anchor to the start anchor; lookRotation turns the cube's
        // depth axis along it, and its length becomes the cube's depth.
        val lineVector = Vector3.subtract(startWorldPos, endWorldPos)
        val lineRotation = Quaternion.lookRotation(lineVector.normalized(), Vector3.up())

        MaterialFactory.makeOpaqueWithColor(this, Color(1f, 1f, 1f)).thenAccept { material ->
            ShapeFactory.makeCube(Vector3(0.01f, 0.01f, lineVector.length()), Vector3.zero(), material).let {
                val lineNode = Node().apply {
                    setParent(startLineNode)
                    renderable = it
                    // Placing the bar at the midpoint lets a cube centred on its origin span both
                    // anchors; for example, points at x=0 and x=0.5 put it at x=0.25 with a depth
                    // of 0.5.
                    worldPosition = Vector3.add(startWorldPos, endWorldPos).scaled(0.5f)
                    worldRotation = lineRotation
                }
                Node().apply {
                    setParent(startLineNode)
                    renderable = it
                    worldPosition = Vector3.add(startWorldPos, endWorldPos).scaled(0.5f)
                    worldRotation = lineRotation
                }.also { lineNodes.add(it) }

                ViewRenderable.builder().setView(this, R.layout.renderable_text).build().thenAccept { renderable ->
                    val textView = renderable.view as TextView
                    // Distance is in metres, so 0.1234 becomes "12.3CM".
                    textView.text = String.format("%.1f",100*distance)+"CM"
                    renderable.isShadowCaster = false
                    TextNode().apply {
                        setParent(lineNode)
                        // Rotating the label 90 degrees about the y axis turns it so it lies along
                        // the bar rather than across it.
                        localRotation = Quaternion.axisAngle(Vector3(0f, 1f, 0f), 90f)
                        localPosition = Vector3(0f, 0.02f, 0f)
                        this.renderable = renderable
                    }
                }
            }
        }
    }

    private fun setTapListener() {
        (arFragment as MyArFragment).setOnTapArPlaneListener { hitResult, plane, motionEvent ->
            handleTapOnPlane(hitResult, plane, motionEvent)
        }
    }


    /**
     * The first tap only places a start marker, and every later tap measures back to the tap
     * before it, so the points form a chain of segments.
     */
    private fun handleTapOnPlane(hitResult: HitResult, plane: Plane, motionEvent: MotionEvent) {
        val markerAnchor = hitResult.createAnchor()
        val measurePoint =
            AdUnitInfo("", markerAnchor, 0.0).also { measurePoints.add(it) }
        // Hides the on-screen tip once at least one point exists.
        if (measurePoints.size > 0)tipText2?.visibility=View.GONE
        if (measurePoints.size > 1) {
            val endMarkerAnchor = measurePoints[measurePoints.size - 1].anchor
            val startMarkerAnchor = measurePoints[measurePoints.size - 2].anchor
            val endPointPose = endMarkerAnchor.pose
            val startPointPose = startMarkerAnchor.pose
            val deltaX = endPointPose.tx() - startPointPose.tx()
            val deltaY = endPointPose.ty() - startPointPose.ty()
            val deltaZ = endPointPose.tz() - startPointPose.tz()
            // Euclidean distance between the two anchor poses in metres; deltas of 0.3, 0.4 and 0
            // give 0.5.
            val distanceBetween = sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ).toDouble())
            measurePoint.distance = distanceBetween
            drawMeasureLine(startMarkerAnchor, endMarkerAnchor, measurePoint.distance)
        } else {
            // startNode holds only the first point's marker; undo and clean remove it from the
            // scene once a single point is left.
            startNode = AnchorNode(markerAnchor).apply {
                setParent((arFragment as MyArFragment).arSceneView.scene)
            }
            MaterialFactory.makeOpaqueWithColor(this, Color(0f, 0.5f, 0.8f)).thenAccept { material ->
                ShapeFactory.makeSphere(0.02f, Vector3.zero(), material).let { marker ->
                    Node().apply {
                        setParent(startNode)
                        localPosition = Vector3.zero()
                        renderable = marker
                    }.also { markerNodes.add(it) }
                }
            }
        }
    }

    private fun initViews() {
        // Tells MeasureCounter that AR is usable before the views and listeners are set up.
        MeasureCounter.setArUsable(true)
        undoButton = findViewById(R.id.UI_Last)
        // FragmentManager.findFragment returns the fragment that hosts the given view and throws
        // IllegalStateException if there is none.
        arFragment = FragmentManager.findFragment(findViewById(R.id.UI_ArSceneView))
        postButton = findViewById(R.id.UI_Post)
        backButton = findViewById(R.id.iv_back)
        tipText2 = findViewById(R.id.ar_tip)
        cameraButton = findViewById(R.id.iv_camera)
        cleanButton = findViewById(R.id.iv_clean)
        backButton?.apply {
            setOnClickListener { onBackClicked(it) }
        }
        undoButton?.apply {
            setOnClickListener { onUndoClicked(it) }
        }
        cleanButton?.apply {
            setOnClickListener { onCleanClicked(it) }
        }
        cameraButton?.apply {
            setOnClickListener { onCameraClicked(it) }
        }
        // The tap listener is registered last, after arFragment has been assigned.
        setTapListener()

    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Removes the newest point together with the segment it closed, or, when only the start point
     * remains, removes that point and clears every list.
     */
    private fun onUndoClicked(view: View) {

        when (measurePoints.size) {
            0 -> Unit
            1 -> {
                measurePoints[0].anchor.detach()
                measurePoints.clear()
                lineNodes.clear()
                markerNodes.clear()
                startAnchorNodes.clear()
                endAnchorNodes.clear()
                (arFragment as MyArFragment).arSceneView.scene.removeChild(startNode)
            }

            else -> {
                measurePoints.removeAt(measurePoints.size - 1).anchor.detach()
                val nodeIndex = startAnchorNodes.size - 1
                // With three points there are two segments, so nodeIndex is 1 and the marker
                // removed is markerNodes[2].
                startAnchorNodes[nodeIndex].removeChild(lineNodes.removeAt(nodeIndex))
                // markerNodes holds the start point's marker first, so line markers are shifted by one
                endAnchorNodes[nodeIndex].removeChild(markerNodes.removeAt(startAnchorNodes.size))
                (arFragment as MyArFragment).arSceneView.scene.removeChild(startAnchorNodes.removeAt(nodeIndex))
                (arFragment as MyArFragment).arSceneView.scene.removeChild(endAnchorNodes.removeAt(nodeIndex))
            }
        }
    }

    private fun onCleanClicked(view: View) {
        // Undoes segments one at a time from newest to oldest; each non-final pass removes exactly
        // one point, so pointCount stays equal to measurePoints.size.
        var pointCount = measurePoints.size
        while (pointCount > 0) {
            when (pointCount) {
                1 -> {
                    measurePoints[0].anchor.detach()
                    measurePoints.clear()
                    lineNodes.clear()
                    markerNodes.clear()
                    startAnchorNodes.clear()
                    endAnchorNodes.clear()
                    (arFragment as MyArFragment).arSceneView.scene.removeChild(startNode)
                }

                else -> {
                    measurePoints.removeAt(measurePoints.size - 1).anchor.detach()
                    val nodeIndex = startAnchorNodes.size - 1
                    startAnchorNodes[nodeIndex].removeChild(lineNodes.removeAt(nodeIndex))
                    endAnchorNodes[nodeIndex].removeChild(markerNodes.removeAt(startAnchorNodes.size))
                    (arFragment as MyArFragment).arSceneView.scene.removeChild(startAnchorNodes.removeAt(nodeIndex))
                    (arFragment as MyArFragment).arSceneView.scene.removeChild(endAnchorNodes.removeAt(nodeIndex))
                }
            }
            pointCount--
        }

    }

    private fun onCameraClicked(view: View) {

        // The screenshot is taken on the app's executor rather than on the UI thread.
        MyApp.getExecutor().execute { capturePhoto() }
    }

    private fun capturePhoto() {
        (arFragment as MyArFragment).captureScreenshot()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar_google)
        // Each opening of the screen counts one AR use unless a logged-in user is a VIP; being
        // logged in is assumed to mean currentUser is set, since the !! throws otherwise.
        if (AppApi.getScoreManager().isLoggedIn) {
            val user = AppApi.getScoreManager().currentUser!!
            if (!user.isVip) MeasureCounter.consumeAr()
        } else MeasureCounter.consumeAr()
        initViews()
    }

    override fun onDestroy() {
        // The fragment's onDestroy is also called directly once the activity has been torn down.
        super.onDestroy()
        (arFragment as MyArFragment).onDestroy()
    }
}
