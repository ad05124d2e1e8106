/*
 * Stand-in for the outside UI/config library's image pager control (com.hiddenbrains.lib), which
 * no registry serves: one page per record showing its image (the record's value under the detail
 * data key, or the record itself when it is a path or URI), with the caption layout, when one is
 * given, under it and its "{key}" tagged texts filled from the record. Its android:tag may name the
 * data file configured as its source, "file" or "file#key".
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavo.utils.ExpressionHandler;

import java.util.ArrayList;
import java.util.Map;

public class HBViewPager extends ViewPager {
    /** The control's configuration: the data file it reads its records from. */
    public static class CommonHbControlDetails {
        private final String hbData;

        CommonHbControlDetails(String hbData) {
            this.hbData = hbData;
        }

        public String getHbData() {
            return hbData;
        }
    }

    private final CommonHbControlDetails details;
    private final String keyToDataSource;
    private final ArrayList<Object> data = new ArrayList<>();
    private String hbDetailData;
    private Integer hbCaptionViewResourceId;
    private int selectedPosition;

    public HBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        String source = getTag() instanceof String ? (String) getTag() : "";
        int hash = source.indexOf('#');
        details = new CommonHbControlDetails(hash < 0 ? source : source.substring(0, hash));
        keyToDataSource = hash < 0 ? "" : source.substring(hash + 1);
    }

    public CommonHbControlDetails getCommonHbControlDetails() {
        return details;
    }

    public String getKeyToDataSource() {
        return keyToDataSource;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setHbCaptionViewResourceId(Integer layoutId) {
        hbCaptionViewResourceId = layoutId;
    }

    public void setHbDetailData(String imageKey) {
        hbDetailData = imageKey;
    }

    public void setData(ArrayList<Object> records) {
        data.clear();
        if (records != null) data.addAll(records);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = page(data.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setCurrentItem(Math.max(0, Math.min(selectedPosition, data.size() - 1)), false);
    }

    private View page(Object record) {
        final Map<String, Object> map = record instanceof Map ? (Map<String, Object>) record : null;
        Object image = map == null ? record : map.get(TextUtils.isEmpty(hbDetailData) ? "image" : hbDetailData);
        String ref = image == null ? "" : String.valueOf(image);
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(getContext());
        imageView.setContentDescription(ref);
        String path = ref.startsWith("file:") ? Uri.parse(ref).getPath() : ref;
        if (path.startsWith("/")) imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        else if (!ref.startsWith("http")) imageView.setImageURI(Uri.parse(ref));
        page.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        if (hbCaptionViewResourceId != null && hbCaptionViewResourceId != 0 && map != null) {
            View caption = LayoutInflater.from(getContext()).inflate(hbCaptionViewResourceId, page, false);
            bind(caption, map);
            page.addView(caption);
        }
        return page;
    }

    private static void bind(View view, final Map<String, Object> record) {
        if (view instanceof TextView && view.getTag() instanceof String) {
            Object text = ExpressionHandler.getExpressionValue(view.getContext(), (String) view.getTag(), new ExpressionHandler.IExpressionValue() {
                @Override
                public Object getValueForKey(String key) {
                    return record.get(key);
                }
            });
            ((TextView) view).setText(text == null ? "" : String.valueOf(text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) bind(((ViewGroup) view).getChildAt(i), record);
        }
    }
}
