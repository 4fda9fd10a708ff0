/*
 * Supplies a Gallery with one full-size image per MyImageView in the list. Each position gets a
 * plain ImageView that fills the parent and is scaled with FIT_CENTER. getMyBitmap takes the
 * bitmap from that MyImageView's drawable or, when it has none, from ImageLoader.bitCache by its
 * image path.
 */
package com.velvano.tududu.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velvano.tududu.util.ImageLoader;
import com.velvano.tududu.view.MyImageView;

import java.util.List;

public class LargeImageAdapter extends BaseAdapter {

    private Context context;

    // 所有图片视图的集合
    private List<MyImageView> allImageViews_love;

    public LargeImageAdapter(Context context, List<MyImageView> allImageViews_love) {
        this.context = context;
        // Held by reference, so the count follows the list's current size.
        this.allImageViews_love = allImageViews_love;
    }

    /**
     * 返回行数
     */
    public int getCount() {
        return allImageViews_love.size();
    }

    /**
     * 返回指定行索引的条目
     */
    public Object getItem(int position) {
        // Returns the MyImageView itself, not its bitmap.
        return allImageViews_love.get(position);
    }

    /**
     * 返回行ID
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 根据行索引,返回该对应的行条目视图
     */

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // 创建一个image视图
        ImageView iv;

        // 如果convertView参数为null,那么创建image视图，否则重用convertView视图
        if (convertView == null)
        {
            // 创建iv
            iv = new ImageView(context);
            // 重新创建该iv的布局参数,宽高均填满父容器
            Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
                    Gallery.LayoutParams.FILL_PARENT,
                    Gallery.LayoutParams.FILL_PARENT);
            // 设置iv的布局参数
            iv.setLayoutParams(layoutParams);
            // 等比缩放并居中显示
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // 设置图像
            iv.setImageBitmap(getMyBitmap(position));
            convertView = iv;
        } else {
            // 重用的视图换上本行的图像
            ((ImageView) convertView).setImageBitmap(getMyBitmap(position));
        }

        // 返回当前行条目视图
        return convertView;
    }

    //对imageview进行对位赋值
    private Bitmap getMyBitmap(int position){
        // Stays null when the list is empty or the cache lookup throws, and setImageBitmap(null)
        // then shows no image.
        Bitmap bitmap=null;

        if (allImageViews_love.size()>0) {
            // position must be within the list size.
            MyImageView myImageview=allImageViews_love.get(position);
            Drawable d = myImageview.getDrawable();
            if(d==null){
                try {
                    // With no drawable set, the bitmap comes from the shared cache keyed by the
                    // view's image path.
                    bitmap=ImageLoader.bitCache.getBitmap(allImageViews_love.get(position).getImagePath());
                } catch (Exception e) {
                    // On any failure that path's cache entry is removed and null is returned.
                    ImageLoader.bitCache.removeCacheBitmap(allImageViews_love.get(position).getImagePath());
                    e.printStackTrace();
                }
            }else {
                // Assumes the drawable is a BitmapDrawable; any other kind throws
                // ClassCastException here.
                bitmap=((BitmapDrawable)d).getBitmap();
            }
        }
        return bitmap;
    }
}
