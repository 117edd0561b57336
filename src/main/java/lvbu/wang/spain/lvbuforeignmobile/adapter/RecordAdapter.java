package lvbu.wang.spain.lvbuforeignmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.bean.RecordBean;

// The ride record grid: icon, value and label of each figure.
public class RecordAdapter extends BaseAdapter {
    private final Context context;
    private final List<RecordBean> records;

    public RecordAdapter(Context context, List<RecordBean> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        }
        RecordBean record = records.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(record.getImgSrc());
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(record.getValue());
        ((TextView) convertView.findViewById(R.id.tv_explain)).setText(record.getExplain());
        return convertView;
    }
}
