/*
 * Feeds camera models to a list view, one row each. The list is read once in the constructor and
 * never reloaded. getCount, getItem and getView all index that same list by row position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordavia.camerarange.R;
import com.lordavia.camerarange.db.xddistance.CameraInfo;
import com.lordavia.camerarange.db.xddistance.CameraInfoImpl;

import java.util.List;

/**
 * List adapter over the camera models of camera.db (CameraInfoImpl.findall), one row each with
 * type, diameter, diagonal and focal parameter. Row positions are findall's order.
 */
public class AdUnitInfo extends BaseAdapter {
    private final Context context;
    private final List<CameraInfo> cameraInfos;

    public AdUnitInfo(Context context) {
        this.context = context;
        // Read here and nowhere else. An empty result gives getCount 0, so the list view never
        // asks getView for a row.
        this.cameraInfos = CameraInfoImpl.getIntance(context).findall();
    }

    @Override
    public int getCount() {
        return cameraInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return cameraInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against parent so it gets its layout params, but with
            // attachToRoot false because the list view adds the row itself. A recycled convertView
            // is reused as it is, and only its four texts are replaced below.
            convertView = LayoutInflater.from(context).inflate(R.layout.adjusttwo_list_item, parent, false);
        }
        CameraInfo info = cameraInfos.get(position);
        ((TextView) convertView.findViewById(R.id.tv_list_type)).setText(info.getType());
        ((TextView) convertView.findViewById(R.id.tv_list_dia)).setText(info.getDia());
        ((TextView) convertView.findViewById(R.id.tv_list_caterconrner)).setText(info.getCaterconrner());
        ((TextView) convertView.findViewById(R.id.tv_list_focalparameter)).setText(info.getFocalparameter());
        return convertView;
    }
}
