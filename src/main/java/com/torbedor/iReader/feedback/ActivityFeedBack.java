/*
 * Builds the form as the header row of the records adapter, whose load-more callbacks fetch pages
 * that onRecords parses and showRecords appends. The page field counts pages loaded so far:
 * onRecords raises it only on a non-null reply, and refreshList sets it back to zero before the
 * adapter reloads. Picked photos are copied into the cache folder, shown in the strip and uploaded
 * at once, and the URLs returned by those uploads are sent with the text. Network callbacks arrive
 * off the main thread and are posted to it before any view is touched.
 */
package com.torbedor.iReader.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.feedback.model.FeedbackItemBean;
import com.torbedor.iReader.feedback.model.FeedbackPictureBean;
import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.NetRequest;
import com.torbedor.read.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bookstore.adapter.LoadMoreAdapter;
import feedback.detail.FeedbackDetailFragment;
import feedback.ui.DividerDecoration;
import feedback.ui.FeedbackItemAdapter;
import feedback.ui.PhotoPickAdapter;
import feedback.ui.PhotoSpacingDecoration;
import feedback.view.FeedbackView;
import http.HttpsTask;
import presenter.ApiRequest;

/**
 * Help and feedback: the form (text and up to four photos, each uploaded when picked) above the
 * list of my feedback records, loaded a page at a time (Feedback.MyFeedBack). A record opens its
 * conversation (FeedbackDetailFragment) in R.id.feedback_root_layout, as does extra "id" (the
 * record a link points at). Sending posts to Feedback.Add, a reply to Feedback.Reply.
 */
public class ActivityFeedBack extends FragmentActivityBase implements FeedbackView,
        LoadMoreAdapter.LoadMoreListener, PhotoPickAdapter.PhotoActionListener {
    /**
     * REQUEST_PICK_PHOTO matches the picker's result in onActivityResult. MAX_PHOTOS is the photo
     * count at which the add cell is taken out of the strip.
     */
    private static final int REQUEST_PICK_PHOTO = 1;
    private static final int PAGE_SIZE = 20;
    private static final int MAX_PHOTOS = 4;

    private FeedbackItemAdapter adapter;
    private PhotoPickAdapter photoAdapter;
    private EditText input;
    private TextView stateView;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        View header = View.inflate(this, R.layout.feedback_header_layout, null);
        input = header.findViewById(R.id.feedback_input);
        stateView = header.findViewById(R.id.feedback_state);
        header.findViewById(R.id.feedback_submit).setOnClickListener(v -> onSubmitClick());
        RecyclerView photos = header.findViewById(R.id.feedback_photo_list);
        photos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photos.addItemDecoration(new PhotoSpacingDecoration());
        photoAdapter = new PhotoPickAdapter(this);
        photoAdapter.setActionListener(this);
        photos.setAdapter(photoAdapter);

        RecyclerView list = findViewById(R.id.feedback_record_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerDecoration());
        adapter = new FeedbackItemAdapter(this);
        // The form is the adapter's header row, which is why showRecords reads an item count of 1
        // as "no records yet".
        adapter.setHeaderView(header);
        adapter.setLoadMoreListener(this);
        list.setAdapter(adapter);

        String id = getIntent().getStringExtra("id");
        // Only a non-empty, all-digit id is acted on; a missing id or one containing any other
        // character opens no conversation.
        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            // Posted: the fragment manager adds pages to the current activity, which this becomes once resumed.
            mHandler.post(() -> openDetail(Integer.parseInt(id)));
        }
    }

    /**
     * Passes the record id to the conversation page as the fb_id argument and stacks that page in
     * feedback_root_layout over the list.
     */
    private void openDetail(int fbId) {
        Bundle bundle = new Bundle();
        bundle.putInt("fb_id", fbId);
        BookStoreFragmentManager.getInstance().addFragment(R.id.feedback_root_layout, new FeedbackDetailFragment(), bundle);
    }

    @Override
    protected void onDestroy() {
        photoAdapter.release();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the screen leaves with the right-slide animation instead of
        // the default one.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    // ---------------------------------------------------------------- records

    @Override
    public void onLoadMore() {
        Map<String, String> params = new HashMap<>();
        params.put("ca", "Feedback.MyFeedBack");
        // Asks for the page after the last one loaded. page is 0 before any reply, so the first
        // request is page 1 of 20 records, the next page 2, and so on.
        params.put("page", String.valueOf(page + 1));
        params.put("size", String.valueOf(PAGE_SIZE));
        // The result arrives on the network thread, and posting moves onRecords and its view
        // changes to the main thread. onRecords treats a null body as a failure.
        ApiRequest.get("/app/app.php", params, body -> APP.postToMainThread(() -> onRecords(body)));
    }

    @Override
    public void onRetry() {
        // Retrying asks for the same page again, because a failed reply left page unchanged.
        onLoadMore();
    }

    @Override
    public void onFooterClick(View view) {
    }

    private void onRecords(JSONObject body) {
        if (body == null) {
            showError();
            return;
        }
        // The page is counted before parsing, so even a reply with no list moves the next request
        // on one page.
        page++;
        FeedbackRecordsBean records = new FeedbackRecordsBean();
        JSONArray list = body.optJSONArray("list");
        // A missing list reads as zero records, and absent fields fall back to the optInt and
        // optString defaults, 0 and an empty string.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            FeedbackItemBean item = new FeedbackItemBean();
            item.fb_id = o.optInt("fb_id");
            item.content = o.optString("content");
            item.create_date = o.optString("create_date");
            item.status = o.optInt("status");
            records.records.add(item);
        }
        // A missing has_more reads as false, which ends paging.
        records.hasMore = body.optBoolean("has_more");
        showRecords(records);
    }

    @Override
    public void showRecords(FeedbackRecordsBean response) {
        stateView.setVisibility(View.GONE);
        adapter.appendItems(response.records);
        if (!response.hasMore) {
            adapter.setLoadComplete();
        }
        // Only the header row is left: nothing sent yet.
        if (adapter.getItemCount() == 1) {
            showEmpty();
        }
    }

    @Override
    public void showEmpty() {
        stateView.setVisibility(View.VISIBLE);
    }

    /** The list footer turns into its "tap to retry" word. */
    @Override
    public void showError() {
        stateView.setVisibility(View.GONE);
        adapter.showLoadError();
    }

    @Override
    public void refreshList() {
        // With page back at 0, the next onLoadMore asks for page 1 again, so the list is rebuilt
        // from its start.
        page = 0;
        stateView.setVisibility(View.GONE);
        adapter.reload();
    }

    // ---------------------------------------------------------------- photos

    @Override
    public void onPhotoClick(View v) {
        // The tag holds the bean bound to the tapped cell. The add cell opens the system picker
        // for any image type, while a photo opens full screen by its local path only.
        FeedbackPictureBean photo = (FeedbackPictureBean) v.getTag();
        if (photo.feedbackType == PhotoPickAdapter.TYPE_ADD) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_PHOTO);
        } else {
            startActivity(new Intent(this, ActivityZoomImage.class).putExtra("image_path", photo.imagePath));
        }
    }

    @Override
    public void onPhotoDelete(View v) {
        photoAdapter.removePhoto((FeedbackPictureBean) v.getTag());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data can be null, for example when the picker is cancelled, so the URI is read only from
        // a non-null intent.
        Uri uri = data == null ? null : data.getData();
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || uri == null) {
            return;
        }
        FeedbackPictureBean photo = new FeedbackPictureBean();
        photo.feedbackType = PhotoPickAdapter.TYPE_PHOTO;
        // A millisecond timestamp gives each pick its own file name in the app's cache folder.
        photo.imagePath = getCacheDir() + "/feedback_" + System.currentTimeMillis() + ".jpg";
        try {
            // The picked content is copied to a local file first, because the strip, the zoom view
            // and the upload all read that path. A failed copy returns without a toast; only a
            // source that cannot be opened shows the network-error toast.
            if (!FILE.writeFile(getContentResolver().openInputStream(uri), photo.imagePath)) {
                return;
            }
        } catch (FileNotFoundException e) {
            APP.showToast(R.string.net_error_toast);
            return;
        }
        // The photo appears before its upload finishes. When the strip reaches four photos, the
        // add cell is removed, leaving no cell that opens the picker.
        photoAdapter.addPhoto(photo);
        if (photoAdapter.getPhotoCount() >= MAX_PHOTOS) {
            photoAdapter.removeAddPlaceholder();
        }
        // The upload starts straight away. The reply is parsed only when the task reports
        // EVENT_FINISH, and onPhotoUploaded either stores the returned URL or takes the photo off
        // the strip again.
        new HttpsTask((eventType, reply) -> APP.postToMainThread(() -> onPhotoUploaded(photo, parse(eventType, reply))))
                .upload(URL.buildUrl("/app/app.php?ca=Feedback.Upload"), photo.imagePath, new HashMap<>(), true);
    }

    /** An upload that failed takes the photo off the form again. */
    private void onPhotoUploaded(FeedbackPictureBean photo, JSONObject body) {
        if (body == null) {
            APP.showToast(R.string.net_error_toast);
            photoAdapter.removePhoto(photo);
        } else {
            // Only from here on does the photo carry a URL that a submit can send.
            photo.imageUrl = body.optString("url");
        }
    }

    // ---------------------------------------------------------------- sending

    private void onSubmitClick() {
        // The text is trimmed first, so input of spaces alone counts as empty and shows the
        // empty-input toast.
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            APP.showToast(R.string.feedback_input_empty);
            return;
        }
        // despicNum is the number of photo URLs as text. For example, two uploaded photos send
        // "2", matching the two entries in pics.
        submitFeedback(text, String.valueOf(photoAdapter.getPhotoUrls().size()));
    }

    @Override
    public void submitFeedback(String feedback, String despicNum) {
        Map<String, String> params = new HashMap<>();
        params.put("feedback", feedback);
        params.put("despicNum", despicNum);
        // pics is the URLs joined by commas. With no photos, it is an empty string.
        params.put("pics", TextUtils.join(",", photoAdapter.getPhotoUrls()));
        // After a successful send, the form is cleared and the list reloads from page 1, so the
        // new record shows.
        post("Feedback.Add", params, body -> {
            input.setText("");
            photoAdapter.clearPhotos();
            refreshList();
        });
    }

    @Override
    public void submitReply(String feedback, String fb_reid) {
        Map<String, String> params = new HashMap<>();
        params.put("feedback", feedback);
        params.put("fb_reid", fb_reid);
        // The reply's body is parsed into conversation rows and handed to the conversation page,
        // if one is open.
        post("Feedback.Reply", params, body -> showReplies(FeedbackDetailFragment.parseReplies(body)));
    }

    /** Posts the form to app.php?ca=…; a sent one shows the thanks toast, then goes to sent. */
    private void post(String ca, Map<String, String> params, ApiRequest.Callback sent) {
        // The progress dialog opens before the request and is hidden in the callback however the
        // request ends.
        showLoading();
        new HttpsTask((eventType, reply) -> APP.postToMainThread(() -> {
            // Any event other than EVENT_FINISH, or a reply that ApiRequest.parse turns into null,
            // shows the failure toast and skips sent.
            JSONObject body = parse(eventType, reply);
            hideLoading();
            if (body == null) {
                APP.showToast(R.string.feedback_false);
                return;
            }
            // The thanks toast is shown before sent runs, so it appears whatever sent then does to
            // the screen.
            onSubmitComplete();
            sent.onResult(body);
        })).request(URL.buildUrl("/app/app.php?ca=" + ca), params);
    }

    private static JSONObject parse(int eventType, Object reply) {
        return eventType == NetRequest.EVENT_FINISH ? ApiRequest.parse(reply) : null;
    }

    @Override
    public void onSubmitComplete() {
        APP.showToast(R.string.feedback_ok);
    }

    @Override
    public void showReplies(List<FeedbackReplyTypeBean> replies) {
        // Replies reach only a FeedbackDetailFragment that is currently in feedback_root_layout.
        // If the user has already left it, they are dropped.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.feedback_root_layout);
        if (shown instanceof FeedbackDetailFragment) {
            ((FeedbackDetailFragment) shown).showReplies(replies);
        }
    }

    @Override
    public void showLoading() {
        APP.showProgressDialog(getString(R.string.feedback_sending));
    }

    @Override
    public void hideLoading() {
        APP.hideProgressDialog();
    }
}
