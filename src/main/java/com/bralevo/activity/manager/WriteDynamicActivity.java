/*
 * Publishes a post made of text and chosen photos in two requests. sendTrends first posts the
 * credentials, the text and the photo count to "apisc/mzmoveissued". When that succeeds and photos
 * were picked, it sends the returned tag and all photos as Base64 JPEGs to "apisc/mzmoveimgsave".
 * GridPhotoAdapter shows the picked photos followed by an add cell that opens
 * PhotoSelectorActivity, and onActivityResult hands the returned photos back to the adapter. On
 * either path the screen finishes with RESULT_OK once the last request succeeds.
 */
package com.bralevo.activity.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.bean.UploadDynimacBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.PhotoCommonUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteDynamicActivity extends BaseActivity {
    private EditText editTextMsg;
    private GridPhotoAdapter adapter;
    private MyGridView gv_photo;
    /**
     * Request code for the photo picker; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int PHOTO = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writedynamic);
        addBackListener();
        setMidTitle("发表商家动态");
        setRightButton("发表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            String content=editTextMsg.getText().toString();
                sendTrends(content);
            }
        });
        initview();


    }

    private void initview() {
        editTextMsg= (EditText) findViewById(R.id.editTextMsg);
        gv_photo = (MyGridView) findViewById(R.id.gv_photo);
        adapter = new GridPhotoAdapter(this);
        gv_photo.setAdapter(adapter);
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The add cell always sits at index list size, one past the last photo, to match
                // getCount. Any other position is a photo and only shows a toast.
                if (position == adapter.getList().size()) {
                    PhotoCommonUtils.launchActivityForResult(WriteDynamicActivity.this, PhotoSelectorActivity.class, PHOTO);
                } else {
                    Toast.makeText(getApplicationContext(), "浏览大图", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    public void sendTrends(String content){
        // The count is read before the first request, and in its callback it decides whether the
        // image upload step runs at all.
        final int imgnum=adapter.getList().size();
        Map<String,String> ps = new HashMap<>();
        ps.put("mzname", UserDataCache.getSingle().getMzAccount());
        ps.put("mzpass", UserDataCache.getSingle().getMzPassword());
        ps.put("content",content);
        ps.put("imgnum",imgnum+"");
        HttpRequest.getSingle().post("apisc/mzmoveissued",ps,UploadDynimacBean.class,new HttpCallBackListener(){
            @Override
            public void onBack(HttpResult httpResult) {
                if (httpResult.errcode==0){
                    final UploadDynimacBean uploadDynimacBean= (UploadDynimacBean) httpResult.data;
                    // With no photos the post is complete after the first request, so the second
                    // call and its tag are skipped.
                    if (imgnum==0){
                        ToastUtil.show("发布成功");
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                    String photosBase64=photo2Base64(adapter.getList());
                    Map<String,String>ps=new HashMap<>();
                    ps.put("mzname",UserDataCache.getSingle().getMzAccount());
                    ps.put("mzpass",UserDataCache.getSingle().getMzPassword());
                    ps.put("uploadimg",photosBase64);
                    // The tag comes back in the first response and is sent with the images, which
                    // is why this request is nested inside the first callback.
                    ps.put("tag",uploadDynimacBean.tag);
                    HttpRequest.getSingle().post("apisc/mzmoveimgsave",ps,String.class,new HttpCallBackListener(){
                        @Override
                        public void onBack(HttpResult httpResult) {
                            if(httpResult.errcode==0){
                                ToastUtil.show("发布成功");
                                setResult(RESULT_OK);
                                finish();
                            }else {
                                ToastUtil.show(httpResult.errmsg);
                            }
                        }
                    });

                }else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    /**
     * Produces one Base64 string per photo, each followed by a comma, so two photos give "A,B,"
     * with a trailing comma and an empty list gives an empty string. Base64.DEFAULT also inserts
     * line breaks inside each chunk.
     */
    private String photo2Base64(List<PhotoModel> photoModelList){
        String ImageStr="";
        for (PhotoModel photoModel:photoModelList){
            ImageUtil imageUtil=new ImageUtil();
            // The degree read from the original file goes to rotaingImageView together with the
            // decoded bitmap, and the rotated result is what gets compressed.
            int degree=imageUtil.readPictureDegree(photoModel.getOriginalPath());
            Bitmap bitmap=imageUtil.getimage(photoModel.getOriginalPath());
            Bitmap bitmap_upload= imageUtil.rotaingImageView(degree, bitmap);
            ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();

            // If no bitmap comes back the stream stays empty, yet an empty entry and its comma are
            // still appended, so the number of entries still equals the number of photos.
            if (bitmap_upload!=null){
                // JPEG at quality 70 out of 100.
                bitmap_upload.compress(Bitmap.CompressFormat.JPEG,70,byteArrayOutputStream);
            }
            ImageStr+= Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)+",";
        }
        return  ImageStr;

    }

    public class GridPhotoAdapter extends BaseAdapter<PhotoModel> {
        ImageView item_photo_image, delet_img_delete;

        public GridPhotoAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // One extra cell is always added for the add tile. Three photos give four cells with
            // the add tile at position 3, and a null or empty list gives just that one cell.
            return list != null && list.size() > 0 ? list.size() + 1 : 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);
            }
            item_photo_image = ViewHolder.getViewID(convertView, R.id.item_photo_image);
            delet_img_delete = ViewHolder.getViewID(convertView, R.id.delet_img_delete);
            item_photo_image.setVisibility(View.VISIBLE);   // a reused cell may come hidden (the add cell at nine)
            // A position equal to the list size is the add tile, which never shows a delete
            // button; once nine or more photos are held its image is hidden as well.
            if (position == list.size()) {

                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.add_photo_tile, item_photo_image);
                delet_img_delete.setVisibility(View.GONE);
                if (list.size() >= 9) {
                    item_photo_image.setVisibility(View.GONE);
                }
            } else {
                delet_img_delete.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + list.get(position).getOriginalPath(), item_photo_image);
            }
            // The listener is rebound on every getView because cells are reused. It captures this
            // call's position, removes that photo and redraws, which moves each later photo down
            // one index.
            delet_img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picker request is handled; a cancelled pick leaves the
        // current list as it is.
        if (requestCode == PHOTO && resultCode == RESULT_OK) {

            if (data != null && data.getExtras() != null) {
                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                if (photos != null && !photos.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    adapter.setList(photos);
                    for (PhotoModel photo : photos) {
                        sb.append(photo.getOriginalPath() + "\r\n");
                    }
                }
            }
        }
    }
}
