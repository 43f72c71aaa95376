/*
 * Lays out image URLs as a three-column table of square thumbnails and hides itself when there are
 * none; four images are shown two per row. Tapping a thumbnail starts PlayImageActivity_ with the
 * list, without placeholders, and the tapped position. The click handler reads the list built by
 * the latest setImages call.
 */
package com.pridadex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.pridadex.R;
import com.pridadex.view.PlayImageActivity_;

import java.util.ArrayList;

public class MyImageGridView extends TableLayout {

    private Context context;

    private ArrayList<String> images;

    public MyImageGridView(Context context) {
        super(context);
        this.context = context;
    }

    public MyImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setImages(ArrayList<String> array) {

        // Copying into a new list means the later placeholder insert never changes the caller's
        // array.
        images = new ArrayList<String>();
        if (array != null) {
            images.addAll(array);
        }

        // Clearing first makes repeated calls replace the grid rather than add rows to it.
        this.removeAllViews();

        if (images != null && images.size() > 0) {

            MyUtils myUtils = MyUtils.getInstance();

            // 图片居中空隙
            int space = myUtils.dip2px(context, 6);
            // 得到图片宽度
            int imgWidth = (myUtils.getWindowWidth((Activity) context) - myUtils.dip2px(context, 32)) / 3;

            // Each side is (window width - 32dp) / 3. For example, a 1080 px window at density 3
            // gives (1080 - 96) / 3 = 328 px, with a 6dp gap of 18 px. The context must be an
            // Activity for the width lookup.
            TableRow.LayoutParams param = new TableRow.LayoutParams(imgWidth, imgWidth);

            MyItemClick myItemClick = new MyItemClick();

            if (images.size() == 4) {

                // A null placeholder at index 2 turns [a, b, c, d] into [a, b, null, c, d], so the
                // rows show a b and c d.
                images.add(2, null);
            }

            this.setVisibility(View.VISIBLE);

            // 行数
            int rowCount = images.size() / 3
                    + ((images.size() % 3 > 0) ? 1 : 0);
            // rowCount is the ceiling of size / 3; for example, 5 entries give 1 + 1 = 2 rows.
            for (int i = 0; i < rowCount; i++) {

                TableRow tableRow = new TableRow(context);

                // 遍历每行元素
                for (int j = i * 3; j < i * 3 + 3; j++) {

                    // 为空不加入
                    if (j > images.size() - 1
                            || images.get(j) == null) {
                        continue;
                    }

                    ImageView img = new ImageView(context);
                    MyUtils.getInstance().setImage(
                            images.get(j),
                            img, R.drawable.image_def_z);
                    // The tag is the index in the padded list, not in the caller's array; the
                    // click handler maps it back.
                    img.setTag(j);

                    if (j < (i * 3 + 3) - 1) {
                        // 是否添加图片居中空隙
                        param.setMargins(0, 0, space, 0);
                    }

                    img.setLayoutParams(param);
                    img.setOnClickListener(myItemClick);
                    tableRow.addView(img);
                }

                // Every row except the last gets bottom padding as the gap between rows.
                if (i < rowCount - 1) {
                    // 是否添加行间距
                    tableRow.setPadding(0, 0, 0, space);
                }
                this.addView(tableRow);
            }
        } else {
            this.setVisibility(View.GONE);
        }
    }

    private class MyItemClick implements OnClickListener{

        @Override
        public void onClick(View v) {

            int position = Integer.parseInt(v.getTag()
                    .toString());
            if (position <= images.size() - 1
                    && images.get(position) != null) {

                ArrayList<String> newList = new ArrayList<String>();

                for (int i = 0; i < images.size(); i++) {

                    if (images.get(i) != null) {
                        newList.add(images.get(i));
                    } else if (position > i) {

                        // Each placeholder before the tapped slot moves it down by one: with four
                        // images, a tap on tag 3 becomes position 2 in the list without
                        // placeholders.
                        position--;
                    }
                }

                Intent intent = new Intent(context,
                        PlayImageActivity_.class);
                intent.putStringArrayListExtra("images",
                        newList);
                intent.putExtra("position", position);
                Activity activity = (Activity) context;
                activity.startActivity(intent);
                // Passing 0, 0 turns off the enter and exit animations.
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
