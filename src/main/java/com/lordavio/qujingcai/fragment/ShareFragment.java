/*
 * Shows a box for writing a circle post above a child MyMesFragment list, and publishes the post
 * as a multipart upload. Picked gallery images are kept as Uri strings in mPictures, which the
 * PictureAdapter grid shows. The cell at index mPictures.size() opens the picker, and a delete
 * callback removes an entry. Publishing passes the login check, snapshots the text and pictures,
 * reads every image into form parts inside the Rx chain, and sends them. On success it clears the
 * form and posts an event on RxBus. The publish button stays disabled until a result arrives.
 */
package com.lordavio.qujingcai.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.adapter.PictureAdapter;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.net.retrofit.HttpResult;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.JDDUtils;
import com.lordavio.qujingcai.utils.UtilsTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.functions.Func1;

/**
 * 圈子分享页: 上方发布框(文字 + 最多三张相册图片), 下方是我的圈子列表(MyMesFragment).
 */
public class ShareFragment extends BaseFragment {

    private static final int REQUEST_PICK_PICTURE = 1;
    /**
     * The cap is checked both when opening the picker and when a result is added, so mPictures
     * holds at most three entries.
     */
    private static final int MAX_PICTURES = 3;
    /**
     * The tag lets initView find a child that already exists instead of adding a second one.
     */
    private static final String TAG_MY_MES = "my_mes";

    private EditText mShare_content;
    private GridView mShare_pictures;
    private TextView mShare_publish;
    private PictureAdapter mPictureAdapter;
    /** 已选图片的 Uri 字符串, 最多三张 */
    private ArrayList<String> mPictures = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_share);
        mShare_content = getViewById(R.id.share_content);
        mShare_pictures = getViewById(R.id.share_pictures);
        mShare_publish = getViewById(R.id.share_publish);

        // The adapter is given mPictures, and every later change to that list is followed by
        // updata(mPictures) so the grid redraws.
        mPictureAdapter = new PictureAdapter(getActivity(), mPictures);
        mShare_pictures.setAdapter(mPictureAdapter);

        // 我的圈子列表作为子 Fragment 放在发布框下方
        if (getChildFragmentManager().findFragmentByTag(TAG_MY_MES) == null) {
            // Added only when the child manager has no fragment with this tag, for example after
            // the fragment's state is restored.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.share_my_mes, new MyMesFragment(), TAG_MY_MES)
                    .commit();
        }
    }

    @Override
    protected void setListener() {
        // 最后一格是"添加图片", 点它打开相册
        mShare_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With two pictures, position 2 is the add cell and opens the picker. With three,
                // the add-cell check still passes but 3 < 3 fails, so nothing opens.
                if (position == mPictures.size() && mPictures.size() < MAX_PICTURES) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, REQUEST_PICK_PICTURE);
                }
            }
        });
        // 图片右上角的删除标记
        mPictureAdapter.setSyntony(new PictureAdapter.PictureSyntony() {
            @Override
            public void syntony(int position) {
                // Ignores positions at or past the end of the list, such as the add cell.
                if (position < mPictures.size()) {
                    mPictures.remove(position);
                    mPictureAdapter.updata(mPictures);
                }
            }
        });
        mShare_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDDUtils.ifJumpToLoginAct(new JDDUtils.JumpListener() {
                    @Override
                    public void jumpToTarget() {
                        publish();
                    }
                });
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick, an empty result, or a result that arrives once three pictures are
        // already held is dropped.
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null && mPictures.size() < MAX_PICTURES) {
            // Stored as the Uri's string form; buildParts parses it back with Uri.parse.
            mPictures.add(data.getData().toString());
            mPictureAdapter.updata(mPictures);
        }
    }

    /**
     * 以 multipart 发布: 表单字段 content 加每张图片一个 files 文件字段
     */
    private void publish() {
        final String content = mShare_content.getText().toString().trim();
        // Text or at least one picture is enough; only both missing is rejected. Text made only of
        // spaces counts as empty because of trim.
        if (TextUtils.isEmpty(content) && mPictures.isEmpty()) {
            UtilsTools.getInstance().show("发表内容不能为空");
            return;
        }
        // A copy of the list, so removing or adding pictures during the upload does not change
        // what is sent.
        final List<String> pictures = new ArrayList<>(mPictures);
        // Taken now so that the callable does not need getActivity when it runs later.
        final ContentResolver resolver = getActivity().getContentResolver();
        // Turned back on in both onSuccess and onError, which blocks a second tap while a post is
        // being sent.
        mShare_publish.setEnabled(false);
        // 图片在 io 线程读取
        Observable.fromCallable(new Callable<List<MultipartBody.Part>>() {
            @Override
            public List<MultipartBody.Part> call() throws Exception {
                return buildParts(resolver, content, pictures);
            }
        }).flatMap(new Func1<List<MultipartBody.Part>, Observable<HttpResult<Object>>>() {
            @Override
            public Observable<HttpResult<Object>> call(List<MultipartBody.Part> parts) {
                // Parts exist only after every image has been read, so an IOException from reading
                // ends the chain before any request is made.
                return ServiceFactory.getInstance().createService(JDDApiService.class).publish(parts);
            }
        }).compose(RxUtils.<Object>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        mShare_publish.setEnabled(true);
                        UtilsTools.getInstance().show("发布成功");
                        mShare_content.setText("");
                        mPictures.clear();
                        mPictureAdapter.updata(mPictures);
                        // MyMesFragment 收到后刷新我的圈子
                        RxBus.getInstance().post(new JDDEvent(JDDEvent.TYPE_NOTFIY_PUBLIC_SHARE_SUCCESS));
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        mShare_publish.setEnabled(true);
                        // 401 asks the user to log in. Code -1 or an error with no message shows a
                        // generic failure. Any other error shows its message.
                        if (code == 401) {
                            UtilsTools.getInstance().show("请先登录");
                        } else if (code == -1 || TextUtils.isEmpty(e.getMessage())) {
                            UtilsTools.getInstance().show("发布失败");
                        } else {
                            UtilsTools.getInstance().show(e.getMessage());
                        }
                    }
                });
    }

    private static List<MultipartBody.Part> buildParts(ContentResolver resolver, String content, List<String> pictures)
            throws IOException {
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The content field is sent every time, even as an empty string when only pictures are
        // posted.
        parts.add(MultipartBody.Part.createFormData("content", content));
        for (int i = 0; i < pictures.size(); i++) {
            Uri uri = Uri.parse(pictures.get(i));
            // The MIME type comes from the resolver, with image/jpeg as the fallback. For example,
            // image/png at index 0 gives picture0.png, and a type with no known extension gives
            // picture0.jpg.
            String type = resolver.getType(uri);
            if (type == null) {
                type = "image/jpeg";
            }
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            String fileName = "picture" + i + "." + (extension == null ? "jpg" : extension);
            RequestBody body = RequestBody.create(MediaType.parse(type), readAll(resolver, uri));
            // Every image goes under the same field name, files, and the index-based file names
            // keep the parts apart.
            parts.add(MultipartBody.Part.createFormData("files", fileName, body));
        }
        return parts;
    }

    private static byte[] readAll(ContentResolver resolver, Uri uri) throws IOException {
        // The whole image is read into memory before its request body is created.
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1; the finally block closes the stream
            // even if a read throws.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
