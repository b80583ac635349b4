/*
 * Feeds a list of up to three image paths plus a trailing placeholder tile. getCount adds one slot
 * after the images until there are three. getView fills image slots through GlideImgManager and
 * the extra slot with a bundled picture. A tap on a slot's picture_dis view is passed to the
 * registered PictureSyntony with that slot's index. Callers swap the list with updata, which
 * redraws the views.
 */
package com.lordavio.qujingcai.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.utils.GlideImgManager;

import java.util.ArrayList;

public class PictureAdapter extends BaseAdapter {
    private ArrayList<String> ims;
    private  final Context context ;
    private PictureSyntony mPictureSyntony=null;
    public PictureAdapter(Context context ,ArrayList<String> ims) {
        super();
        this.ims = ims;
        this.context = context;
    }
    @Override
    public int getCount() {//最多三张，所以+1
        // For example, two paths give 3 slots, with the placeholder at index 2, while three paths
        // give exactly 3 slots and no placeholder; an empty list gives a single placeholder slot
        // at index 0.
        return ims.size()==3?3:ims.size()+1;
    }
    @Override
    public Object getItem(int position) {
        return  ims.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.picture_item, null);
            h = new ViewHolder();
            h.image= (ImageView) convertView.findViewById(R.id.image);
            h.picture_dis= (ImageView) convertView.findViewById(R.id.picture_dis);
            convertView.setTag(h);
        }else {
            h = (ViewHolder) convertView.getTag();
        }
        // The slot just past the last path is the placeholder; its picture_dis view is set to
        // GONE, so its click listener cannot be tapped there.
        if (position==ims.size()) {
            h.image.setImageBitmap(BitmapFactory.decodeResource
                    (context.getResources(),R.mipmap.pic));
            h.picture_dis.setVisibility(View.GONE);
        }else {
            GlideImgManager.glideLoaderWithOutDefalut(context,ims.get(position),h.image);
            h.picture_dis.setVisibility(View.VISIBLE);
        }
        // A fresh listener is set on every bind because a recycled view would otherwise keep
        // reporting the position it was first bound to.
        h.picture_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPictureSyntony!=null){
                    mPictureSyntony.syntony(position);
                }
            }
        });
        return convertView;
    }
    public  void updata(ArrayList<String> ims){
        this.ims=ims;
        notifyDataSetChanged();
    }
    class ViewHolder{

        public ImageView image;
        public ImageView picture_dis;
    }
    public void setSyntony(PictureSyntony syntony){
        this.mPictureSyntony=syntony;
    }
    public  interface   PictureSyntony{
         void syntony(int position);
    }
}
