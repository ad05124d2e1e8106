/*
 * Stand-in for the outside UI/config library's table control (com.hiddenbrains.lib), which no
 * registry serves: a vertical list of rows, one per record, each inflated from the row layout
 * named by the table's android:tag. A row view whose android:tag holds a "{key}" template shows
 * that record's value.
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavo.utils.ExpressionHandler;

import java.util.ArrayList;
import java.util.Map;

public class HBTableView extends LinearLayout {
    public interface RowListener {
        void onRowCreated(HBTableView table, View row, int position, Map<String, Object> record);

        void onRowSelected(HBTableView table, View row, int position, Map<String, Object> record);
    }

    private final ArrayList<Object> records = new ArrayList<>();
    /** The data source whose answers this table lists wherever they are delivered (attribute dataSource). */
    private final String dataSource;

    public HBTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dataSource = attrs == null ? null : attrs.getAttributeValue(null, "dataSource");
    }

    public String getDataSource() {
        return dataSource;
    }

    public ArrayList<Object> getRecords() {
        return records;
    }

    public void setData(ArrayList<Object> data, final RowListener listener) {
        removeAllViews();
        records.clear();
        if (data != null) records.addAll(data);
        int layout = getResources().getIdentifier(String.valueOf(getTag()), "layout", getContext().getPackageName());
        for (int i = 0; i < records.size(); i++) {
            if (!(records.get(i) instanceof Map)) continue;
            final Map<String, Object> record = (Map<String, Object>) records.get(i);
            final View row = LayoutInflater.from(getContext()).inflate(layout, this, false);
            bind(row, record);
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRowSelected(HBTableView.this, row, position, record);
                }
            });
            addView(row);
            listener.onRowCreated(this, row, position, record);
        }
    }

    /** Texts whose android:tag holds a "{key}" template show the record's values (other controls and tables aside). */
    public static void bind(View view, final Map<String, Object> record) {
        if (view instanceof HBTableView || view instanceof CITControl.ValueView) return;
        if (view instanceof TextView && view.getTag() instanceof String && ((String) view.getTag()).contains("{")) {
            Object value = ExpressionHandler.getExpressionValue(view.getContext(), (String) view.getTag(), new ExpressionHandler.IExpressionValue() {
                @Override
                public Object getValueForKey(String key) {
                    return record.get(key);
                }
            });
            if (view instanceof android.widget.CompoundButton) ((android.widget.CompoundButton) view).setChecked("1".equals(String.valueOf(value)));
            else ((TextView) view).setText(value == null ? "" : String.valueOf(value));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) bind(((ViewGroup) view).getChildAt(i), record);
        }
    }
}
