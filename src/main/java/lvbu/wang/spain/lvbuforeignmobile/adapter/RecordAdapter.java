/*
 * Shows RecordBean figures in item_record cells, with BeanAdapter doing inflation and recycling.
 */
package lvbu.wang.spain.lvbuforeignmobile.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.bean.RecordBean;

// The ride record grid: icon, value and label of each figure
public class RecordAdapter extends BeanAdapter<RecordBean> {
    public RecordAdapter(Context context, List<RecordBean> records) {
        super(context, records, R.layout.item_record);
    }

    /**
     * imgSrc goes to setImageResource, so it must be a drawable resource id; value and explain are
     * set as text, overwriting what a recycled cell held.
     */
    @Override
    void bind(View item, RecordBean record) {
        ((ImageView) item.findViewById(R.id.iv_icon)).setImageResource(record.getImgSrc());
        ((TextView) item.findViewById(R.id.tv_value)).setText(record.getValue());
        ((TextView) item.findViewById(R.id.tv_explain)).setText(record.getExplain());
    }
}
