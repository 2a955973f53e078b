/*
 * Turns a link string into an in-app navigation or download action. handleUri parses the link and,
 * for the "native" scheme, switches on the authority to open a bookstore fragment, an activity or
 * a welfare page, passing the query values along in a Bundle or Intent. Web links open in the
 * online view, and authorities not listed here go to a separate dispatcher. Trial-read links
 * either open the book directly or first load trial data asynchronously. The static
 * handleChapterDownload and handleFullDownload methods then queue chapter, pack, whole-file or
 * comic downloads from that data. Every UI step goes through APP.getCurrActivity(), so a
 * foreground activity must exist when a link is handled.
 */
package com.torbedor.iReader.online;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.PhoneBinder;
import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.active.welfare.ActivityMissionDetail;
import com.torbedor.iReader.active.welfare.ActivityUserWelfare;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.NotifyHelper;
import com.torbedor.iReader.cartoon.CartoonGridHelper;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.feedback.ActivityFeedBack;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.activity.ActivityChargeRecoder;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.DeepLinkTrialBean;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import bookstore.BookListKeys;
import app.comment.BundleKeys;
import welfare.BookDetailActivity;
import welfare.WelfareNewBookFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeepLinkHandler {

    /**
     * Accepted values of the "type" query parameter for comment links; these are matched as
     * strings, so "01" or " 1" match none of them.
     */
    private static final String TYPE_ZERO = "0";
    private static final String TYPE_ONE = "1";
    private static final String TYPE_TWO = "2";
    private static final String TYPE_THREE = "3";
    /**
     * While true, a "bindphone" link returns true at once without creating a second PhoneBinder.
     * This code only reads the flag and never sets it.
     */
    static boolean sBinding;
    private static Handler sHandler;

    /**
     * Same as the three-argument form with shouldShowSearchLayout set to true, so the link is not
     * treated as coming from a push.
     */
    public static boolean handleUri(String uri, String source) {
        return handleUri(uri, source, true);
    }

    /**
     * Same as the full form with fromPush set to false.
     */
    public static boolean handleUri(String uri, String source, boolean shouldShowSearchLayout) {
        return handleUri(uri, source, shouldShowSearchLayout, false);
    }

    /**
     * Returns true when the link was taken by some handler, including cases that quietly do
     * nothing, such as an unknown comment type. Returns false for empty input, unsupported
     * schemes, a signed-out account link, a dispatcher refusal, or any exception thrown while
     * routing.
     */
    public static boolean handleUri(String uri, String source, boolean shouldShowSearchLayout, boolean fromPush) {
        if(TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            // Every query value below may be null when the parameter is absent, and each case
            // passes on whatever it receives without checking it, unless noted.
            Uri p = Uri.parse(uri);
            String id = p.getQueryParameter("id");
            String postid = p.getQueryParameter("postid");
            String title = p.getQueryParameter("name");
            String type = p.getQueryParameter("type");
            String label = p.getQueryParameter("label");
            // Appending "" turns a null scheme into the text "null", so a link without a scheme
            // reaches the final else and returns false instead of throwing.
            String scheme = p.getScheme() + "";
            if (scheme.equals("native")) {
                // The same null-to-"null" trick on the authority sends an authority-less native
                // link to the default dispatcher branch.
                String authority = p.getAuthority() + "";
                String chapterId;
                String bookName;
                int bookType;
                switch (authority) {
                    case "trialread":
                        // 试读章节
                        String strType = p.getQueryParameter("bookType") + "";
                        // A missing or non-numeric bookType, where strType is "null" or "abc",
                        // fails to parse and leaves the type at 0.
                        bookType = 0;
                        try {
                            bookType = Integer.parseInt(strType);
                        } catch (Exception e) {
                        }
                        bookName = p.getQueryParameter("bookName");
                        chapterId = p.getQueryParameter("chapterid");
                        // Three spellings of the chapter parameter are tried in order, chapterid
                        // then chapterId then chapter_id, and the first non-blank one wins.
                        if (util.NameChecker.isBlank(chapterId))
                            chapterId = p.getQueryParameter("chapterId");
                        if (util.NameChecker.isBlank(chapterId))
                            chapterId = p.getQueryParameter("chapter_id");
                        // With no chapter, the book is opened from its id and name. With a
                        // chapter, the trial data is fetched first and the download starts from
                        // TrialReadListener.
                        if (util.NameChecker.isBlank(chapterId))
                            openBook(id, bookName, bookType);
                        else
                            loadBookDetail(id, chapterId);
                        return true;
                    case "sign":
                        ActivitySign.launch(APP.getCurrActivity());
                        return true;
                    case "list":
                        Bundle bundleSub = new Bundle();
                        bundleSub.putString(BookListKeys.KEY_ID, id);
                        bundleSub.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(7, bundleSub,fromPush);
                        return true;
                    case "channel":
                        Bundle bundle = new Bundle();
                        bundle.putString("ID", id);
                        bundle.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(6, bundle,fromPush);
                        return true;
                    case "category":
                        bundle = new Bundle();
                        bundle.putString("KEY", id);
                        bundle.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(3, bundle,fromPush);
                        return true;
                    case "comment":
                        // Switching on a null String throws NullPointerException, so a comment
                        // link without "type" ends in the outer catch and returns false.
                        switch (type) {
                            case TYPE_ZERO:
                                bundle = new Bundle();
                                bundle.putString("topicId", id);
                                bundle.putString("channel", "chatstory");
                                PluginFactory.startChatStory(APP.getCurrActivity(), 11, bundle);
                                return true;
                            case TYPE_ONE:
                                bundle = new Bundle();
                                bundle.putString("topicId", id);
                                // Type "1" passes only the topic id, with no channel; types "2"
                                // and "3" add the channel text "channel" or "subject".
                                BookStoreFragmentManager.getInstance().startFragment(2, bundle,fromPush);
                                return true;
                            case TYPE_TWO:
                                bundle = new Bundle();
                                bundle.putString("topicId", id);
                                bundle.putString("channel", "channel");
                                BookStoreFragmentManager.getInstance().startFragment(2, bundle,fromPush);
                                return true;
                            case TYPE_THREE:
                                bundle = new Bundle();
                                bundle.putString("topicId", id);
                                bundle.putString("channel", "subject");
                                BookStoreFragmentManager.getInstance().startFragment(2, bundle,fromPush);
                                return true;
                            // Unknown comment types are still reported as handled, even though
                            // nothing is opened.
                            default:
                                return true;
                        }
                    case "subjectdetail":
                        bundle = new Bundle();
                        bundle.putString("ID", id);
                        bundle.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(12, bundle,fromPush);
                        return true;
                    case "subject":
                        bundle = new Bundle();
                        bundle.putString("LABEL", label);
                        bundle.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(11, bundle,fromPush);
                        return true;
                    case "activitylist":
                        bundle = new Bundle();
                        bundle.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(13, bundle,fromPush);
                        return true;
                    case "vip":
                        JavascriptAction.openVipPage();
                        return true;
                    case "commentdetail":
                        String commentId = p.getQueryParameter("id");
                        String channel = p.getQueryParameter("channel");
                        String topicId = p.getQueryParameter("topic_id");
                        // All three of topic_id, id and channel must be non-empty to open the
                        // detail. Otherwise nothing opens, yet true is still returned.
                        if(!TextUtils.isEmpty(topicId)&&!TextUtils.isEmpty(commentId)&&!TextUtils.isEmpty(channel)){
                            bundle = new Bundle();
                            bundle.putString("topicId", topicId);
                            bundle.putString("commentId", commentId);
                            bundle.putString("channel", channel);
                            BookStoreFragmentManager.getInstance().startFragment(9, bundle,fromPush);
                        }
                        return true;
                    case "feedbackproblem":
                        Intent intent = new Intent(APP.getCurrActivity(), ActivityFeedBack.class);
                        APP.getCurrActivity().startActivity(intent);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                        return true;
                    case "feedback":
                        // The feedback list is a web page opened through the online entry point
                        // rather than through a native screen.
                        Online.startOnlineURL(APP.getCurrActivity(), "http://feedback.example/app/app.php?ca=Feedback.MyFeedBack", false);
                        return true;
                    case "feedbackproblemdetail":
                        Intent intentDetail = new Intent(APP.getCurrActivity(), ActivityFeedBack.class);
                        intentDetail.putExtra("id", id);
                        APP.getCurrActivity().startActivity(intentDetail);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                        return true;
                    case "recharge":
                        action.RechargeLauncher.open(APP.getCurrActivity());
                        return true;

                    case "bookdetail":
                        Bundle bundleDetail = new Bundle();
                        bundleDetail.putString(BundleKeys.BOOK_ID, id);
                        bundleDetail.putString("TITLE_NAME", title);
                        BookStoreFragmentManager.getInstance().startFragment(1, bundleDetail,fromPush);
                        return true;
                    case "account":
                        // The account page opens only for a signed-in user, meaning a non-empty
                        // user name and a stored token. Otherwise the switch falls through to the
                        // break below.
                        if (!TextUtils.isEmpty(Account.getInstance().getUserName()) && Account.getInstance().hasToken()) {
                            Intent intent5 = new Intent(APP.getCurrActivity(), ActivityAccountDetail.class);
                            // Started for a result, so the current activity receives the outcome
                            // under this request code.
                            APP.getCurrActivity().startActivityForResult(intent5, 28672);
                            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                            return true;
                        }

                        break;
                    case "mycoupon":
                        APP.startActivity(new Intent(APP.getCurrActivity(), ActivityCoupon.class));
                        return true;
                    case "rechargerecord":
                        ActivityChargeRecoder.launch(APP.getCurrActivity());
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                        return true;
                    case "bindphone":
                        if (sBinding) {
                            return true;
                        }
                        // The listener keeps a reference to the same binder instance, so it can
                        // act on that bind attempt when the result comes back.
                        final PhoneBinder binder = PhoneBinder.create(1);
                        binder.bind(APP.getCurrActivity(), new BindPhoneListener(binder));
                        return true;
                    case "welfarenewuser": //新手福利
                        ActivityUserWelfare.launch(APP.getCurrActivity(), 1);
                        return true;
                    case "welfaredaily": //每日福利
                        ActivityUserWelfare.launch(APP.getCurrActivity(), 3);
                        return true;
                    case "welfaretask": //福利任务
                        ActivityUserWelfare.launch(APP.getCurrActivity(), 2);
                        return true;
                    case "newbook": //新 书福利
                        ActivityUserWelfare.launch(APP.getCurrActivity(), 4);
                        return true;
                    case "welfaretaskdetail": //福利任务详情

                        // Reuses the intent variable declared in the feedbackproblem case; Java
                        // switch cases share one scope.
                        intent = new Intent(APP.getCurrActivity(), ActivityMissionDetail.class);
                        intent.putExtra("task_id", id);
                        APP.startActivity(intent);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                        return true;
                    case "sharefacebook":
                        Share.getInstance().shareApp2FB();
                        return true;

                    case "newbookdetail":
                        // Added as a fragment into R.id.fragment_container, so the current
                        // activity's layout must contain that container.
                        BookDetailActivity bookFragment = new BookDetailActivity();
                        Bundle bdl = new Bundle();
                        bdl.putString("id", id);
                        // Two ids are passed: "id" from the link's id parameter and "book_id" from
                        // the separate bookid parameter.
                        bdl.putString("book_id", p.getQueryParameter("bookid"));
                        BookStoreFragmentManager.getInstance().addFragment(R.id.fragment_container, bookFragment, bdl);
                        return true;

                    // Both draw authorities open the same fragment; the link's id becomes the
                    // activity type and the name becomes its title.
                    case "welfareoncedraw":
                    case "welfaresuccessiondraw":
                        WelfareNewBookFragment welfareNewBookFragment = new WelfareNewBookFragment();
                        bdl = new Bundle();
                        bdl.putString(WelfareNewBookFragment.ACTIVITY_TYPE,id);
                        bdl.putString(WelfareNewBookFragment.ACTIVITY_TITLE,title);
                        BookStoreFragmentManager.getInstance().addFragment(R.id.fragment_container, welfareNewBookFragment, bdl);
                        return true;
                    default:
                        // Any native authority not matched above is delegated, and its boolean
                        // result is returned unchanged.
                        return action.SchemeDispatcher.dispatch(uri, source);
                }
                // Reached only by an account link without a signed-in user: nothing opened.
                return false;
            } else if (scheme.equals("http") || scheme.equals("https")) {
                // Any http or https link opens in the online web view with the full original
                // string.
                Online.startOnlineURL(APP.getCurrActivity(), uri, false);
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            // Any failure while routing, including a missing activity or a null switch key, is
            // printed and reported as not handled.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows a progress dialog and then loads the trial data asynchronously. TrialReadListener
     * keeps the chapter, so the later download can start at that position.
     */
    private static void loadBookDetail(String bookId, final String chapter) {
        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
        new trial.TrialReadRequest().load(bookId, chapter).setListener(new TrialReadListener(chapter));
    }


    /**
     * Does nothing unless the trial bean, its book info and its download info are all present.
     * chapterPosition is the link's chapter as a 1-based decimal string.
     */
    static void handleChapterDownload(DeepLinkTrialBean trialBean, String chapterPosition) {
        if(trialBean == null||trialBean.mBookInfo==null|| trialBean.mDownLoadInfo ==null){
            return;
        }
        try {
            final BookDetailBean bookInfo = trialBean.mBookInfo;
            String bookDownloadUrl = trialBean.mDownLoadInfo.url;
            // A non-numeric chapterPosition or book id throws NumberFormatException, which the
            // catch below logs; no download starts.
            int oriChapterPos = Integer.parseInt(chapterPosition);
            String bookId = bookInfo.mId;
            int bookType = bookInfo.mType;

            // Only book types 0 and 2 are handled here. Any other type returns without doing
            // anything.
            if (bookType == 0) {
                int bookIdInt = Integer.parseInt(bookId);

                // Converts to a zero-based chapter index: chapter "5" from the link becomes index
                // 4, which also keys the chapter file path.
                int openChapterID = oriChapterPos - 1;
                String chapName = PATH.getChapPath(bookIdInt, openChapterID);
                // An existing task for the same chapter file is removed first, so the addTask
                // below starts a fresh task for that key instead of meeting an old one.
                if (download.ChapterDownloadManager.getInstance().hasTask(chapName)) {
                    // 如果已有则删除
                    download.ChapterDownloadManager.getInstance().removeTask(chapName);
                }
                download.ChapterDownloadManager.showOpeningDialog(APP.getString(R.string.opening_tip), chapName);
                // Inside the type 0 branch this always ends in ".ebk3"; the ".epub" alternative is
                // reached only from the same expression in handleFullDownload.
                String mfilePathName = PATH.getBooksDir() + bookInfo.mFullName + (bookInfo.mType == 0 ? ".ebk3" : ".epub");
                download.ChapterDownloadManager.getInstance().addTask(Integer.parseInt(bookId), openChapterID, mfilePathName, null, bookDownloadUrl);
            } else if (bookType == 2) {
                // Inside the comic viewer, the chapter is queued and started in place. It starts
                // only if addChapterTask returned a non-empty key. From any other screen, the
                // comic is opened at that chapter instead.
                if (APP.getCurrActivity() instanceof ActivityCartoon) {
                    String taskKey = comic.CartoonDownloadManager.getInstance().addChapterTask(bookDownloadUrl, bookId, oriChapterPos, true);
                    if (!TextUtils.isEmpty(taskKey)) {
                        comic.CartoonDownloadManager.getInstance().startTask(taskKey);
                    }
                } else {
                    CartoonGridHelper.open(Integer.parseInt(bookId), oriChapterPos, 1);
                }
            }
        } catch (Exception e) {
            LOG.E("handleChapterDownload", e.getMessage());
        }
    }

    /**
     * Same null checks as handleChapterDownload. Comics are refreshed or opened, and a book file
     * that already exists leads to a re-download prompt. Otherwise type 0 books start a
     * chapter-range pack download, and other types start a whole-file download.
     */
    static void handleFullDownload(DeepLinkTrialBean trialBean, String chapterPosition) {
        if(trialBean == null||trialBean.mBookInfo==null|| trialBean.mDownLoadInfo ==null){
            return;
        }
        try {
            final BookDetailBean bookInfo = trialBean.mBookInfo;
            final DownloadBookBean downloadBookBean = trialBean.mDownLoadInfo;

            String id = bookInfo.mId;
            String mfilePathName = PATH.getBooksDir() + bookInfo.mFullName + (bookInfo.mType == 0 ? ".ebk3" : ".epub");

            int oriChapterPos = Integer.parseInt(chapterPosition);
            int bookType = bookInfo.mType;

            // The comic branch returns early, so the reader-closing step at the end of this method
            // is never reached for comics.
            if (bookType == 2) {
                if (APP.getCurrActivity() instanceof ActivityCartoon) {
                    comic.CartoonDownloadManager.getInstance()
                            .refresh();
                    APP.sendEmptyMessage(910028);
                } else {
                    CartoonGridHelper.open(Integer.parseInt(id), oriChapterPos, 1);
                }
                return;
            } else {
                // When the target file already exists, nothing is downloaded here. The data is
                // packed into JSON for showRedownDialog, and the user's choice decides what
                // happens next.
                if (FILE.isExist(mfilePathName)) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("bookId", id);
                        obj.put("filePathName", mfilePathName);
                        // An empty fee URL is stored, so the re-download that showRedownDialog may
                        // start uses only the download URL.
                        obj.put("feeURL", "");
                        obj.put("downloadURL", downloadBookBean.url);
                        obj.put("Version", downloadBookBean.drm_version);
                        obj.put("getDrmAuth", downloadBookBean.is_need_drm);
                        showRedownDialog(obj);
                    } catch (Exception e) {
                        LOG.E("fullDownload", e.getMessage());
                    }
                    return;
                } else {
                    String tempStr = mfilePathName;

                    // A download already running for this file only produces a toast and a log
                    // line. Execution continues and still adds the task below.
                    if (!TextUtils.isEmpty(mfilePathName) && download.DownloadManager.getInstance().isDownloading(mfilePathName)) {
                        APP.showToast(R.string.downloadeding);
                        NotifyHelper.log("toast2Log", mfilePathName + " " + APP.getString(R.string.downloadeding));
                    }
                    if (bookInfo.mType == 0) {
                        int start = downloadBookBean.start_chapter_id;
                        int end = downloadBookBean.end_chapter_id;

                        // Leftover files are deleted only when a temp file for this book exists
                        // and the device state is not -1. This clears the cache file and the book
                        // file before the pack download rewrites them.
                        if (!TextUtils.isEmpty(tempStr) && FILE.isExist(PATH.getBookTempPath(tempStr))) {
                            if (Device.getDeviceState() != -1) {
                                FILE.delete(PATH.getBookCacheFile(tempStr));
                                FILE.delete(tempStr);
                            }
                        }

                        String costBagAllUrl = downloadBookBean.batch_url;
                        // The batch URL is rebuilt with the numeric book id before it is handed to
                        // the pack download manager.
                        String costBagAllUrlTemp = fee.FeeUrlHelper.getInstance().buildUrl(costBagAllUrl, Integer.parseInt(id));

                        // In the TXT reader a toast replaces the progress dialog, because that
                        // activity is closed at the end of this method.
                        if (!(APP.getCurrActivity() instanceof Activity_BookBrowser_TXT)) {
                            APP.showProgressDialog(APP.getString(R.string.dealing_tip));
                        } else {
                            APP.showToast(APP.getString(R.string.pack_accept_success));
                        }
                        download.PackDownloadManager.getInstance().addTask(Integer.parseInt(id), "", start, end, "",
                                costBagAllUrlTemp, tempStr);
                    } else {
                        HashMap<String, Object> extraObj = new HashMap<>();
                        extraObj.put("getDRMAuth", downloadBookBean.is_need_drm);
                        extraObj.put("bookVersion", downloadBookBean.drm_version);
                        // Same 1-based to 0-based shift as in handleChapterDownload, passed as the
                        // chapter to open once the file arrives.
                        extraObj.put("openChapterId", oriChapterPos - 1);
                        // A global flag set before the task is added; other code can read it to
                        // tell a deep-link download apart from other downloads.
                        APP.isDeepLinkDownload = true;

                        String taskId = download.DownloadManager.getInstance().addTask(
                                Integer.parseInt(id), tempStr, downloadBookBean.file_size, "",
                                downloadBookBean.url, extraObj);
                        boolean isDownloadFinished = download.DownloadManager.getInstance().isFinished(taskId);
                        boolean isDownloadWaiting = download.DownloadManager.getInstance().isWaiting(taskId);
                        // The opening dialog is shown only for a task that is neither finished nor
                        // waiting in the queue, so an already finished file does not get a dialog.
                        if (!isDownloadFinished && !isDownloadWaiting) {
                            download.DownloadManager.showOpeningDialog(APP.getString(R.string.opening_tip), tempStr);
                        }
                    }
                }
            }
            // Reached only after a fresh pack or file download has been queued. Closes the TXT
            // reader so the book can be reopened from the downloaded file.
            if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
                APP.getCurrActivity().finish();
            }
        } catch (Exception e) {
            LOG.E("fullDownload", e.getMessage());
        }
    }

    /**
     * Asks the user whether to replace an existing book. The JSON is passed as the dialog's extra
     * and comes back unchanged as the callback's extra argument.
     */
    private static void showRedownDialog(JSONObject obj) {
        APP.showTwoTextEventDialog(APP.getString(R.string.tanks_tip),
                APP.getString(R.string.redown_exist_book),
                (id, message, extra, position) -> {
                    JSONObject json = (JSONObject) extra;
                    try {
                        // The only caller, handleFullDownload, never puts a bookCatalog entry, so
                        // from there the genre name stays "" and the type, genre id and version
                        // stay 0.
                        JSONObject bookCatalog = json.optJSONObject("bookCatalog");
                        String genreName = "";
                        int genreId = 0;
                        int type = 0;
                        int version = 0;
                        if (bookCatalog != null) {
                            JSONObject data = bookCatalog.optJSONObject("data");
                            type = bookCatalog.optInt("type");
                            if (data != null) {
                                genreName = data.optString("genreName");
                                genreId = data.optInt("genreId");
                                version = data.optInt("orderId");
                            }
                        }
                        String fileName = json.optString("filePathName");
                        int bookId = json.optInt("bookId");
                        String feeURL = json.optString("feeURL");
                        String downloadURL = json.optString("downloadURL");
                        int bookVersion = json.optInt("Version");
                        // getDrmAuth defaults to true when the key is missing, the opposite of
                        // optBoolean's usual false default.
                        boolean getDrmAuth = json.optBoolean("getDrmAuth", true);
                        // The download is restarted only when message is true and id is not 2.
                        // Either refusal path returns before anything is deleted.
                        if ((Boolean) message) {
                            if (id == 2) {
                                return;
                            }
                            // The old file, its cache file and its database record are all removed
                            // before the new task is added, so the download starts from an empty
                            // slot.
                            FILE.delete(fileName);
                            FILE.delete(PATH.getBookCacheFile(fileName));
                            DBAdapter.getInstance().deleteBook(fileName);
                        } else {
                            return;
                        }
                        HashMap<String, Object> extra1 = new HashMap<String, Object>();
                        extra1.put("getDRMAuth", getDrmAuth);
                        extra1.put("bookVersion", bookVersion);
                        extra1.put("resourceName", genreName);
                        extra1.put("resourceId", genreId);
                        extra1.put("resourceType", type);
                        extra1.put("resourceVersion", version);
                        // The file size is passed as 0 here, unlike the first download in
                        // handleFullDownload, which passes the real size.
                        String taskId = download.DownloadManager.getInstance().addTask(bookId, fileName, 0, feeURL, downloadURL, extra1);
                        boolean isDownloadFinished = download.DownloadManager.getInstance().isFinished(taskId);
                        boolean isDownloadWaiting = download.DownloadManager.getInstance().isWaiting(taskId);
                        if (!isDownloadFinished && !isDownloadWaiting) {
                            download.DownloadManager.showOpeningDialog(APP.getString(R.string.opening_tip), fileName);
                        }
                        // A message is posted to the app after the task is queued; any exception
                        // in the block is swallowed, so it may be skipped silently.
                        Message msg = Message.obtain();
                        msg.what = 10110;
                        APP.sendMessage(msg);
                    } catch (Exception e) {
                    }
                },
                obj);
    }

    /**
     * A known book name is enough to open the book directly. Without a name, the book detail is
     * requested first and BookDetailListener receives the response for this id.
     */
    private static void openBook(String bookID, String bookName, int bookType) {
        if (!util.NameChecker.isBlank(bookName)) {
            com.torbedor.iReader.nativeBookStore.BookOpener.getInstance().openBook(bookID, bookName, bookType, 0);
            return;
        }
        // The progress dialog shown here with an empty message stays up until the response
        // handling closes it.
        APP.showProgressDialog("");

        http.HttpTask task = new http.HttpTask(new BookDetailListener(bookID));
        String url = "https://api.example/store/book/detail?book_id=" + bookID
                + "&with_chapters=0&with_comments=5&need_reply=1";

        // The same timestamp value goes into the signed parameter map and the timestamp header, so
        // the two always match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signed parameters repeat the query string's four values plus the timestamp. Changing
        // the URL's query without changing this map would make the signature cover different
        // values than the ones sent.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("book_id", bookID);
        paramsMap.put("with_chapters", "0");
        paramsMap.put("with_comments", "5");
        paramsMap.put("need_reply", "1");
        paramsMap.put("timestamp", timestamp);

        // The parameters are turned into one sorted string, so the hash does not depend on HashMap
        // iteration order.
        String sign = Security.hash(Util.getSortedParamStr(paramsMap));
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("X-ZY-Sign", sign);
        headerMap.put("X-ZY-Client", URL.getClientHeader());
        headerMap.put("X-ZY-Timestamp", timestamp);
        task.get(url, headerMap);
    }

    /**
     * Returns null when "code" is missing (default -1) or not 0, when the text is not JSON, or
     * when "body" is missing; that last case throws NullPointerException and is caught. Example:
     * {"code":0,"body":{"full_name":"A","type":2,"lang":1}} gives mFullName "A", mType 2 and lang
     * 1.
     */
    static BookDetailBean parseBookDetail(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int code = object.optInt("code", -1);
            if (code != 0)
                return null;
            // Only the full name, type and language are filled in; the book id and other fields
            // keep their defaults.
            BookDetailBean book = new BookDetailBean();
            object = object.optJSONObject("body");
            book.mFullName = object.optString("full_name");// 书名
            book.mType = object.optInt("type");
            book.lang = object.optInt("lang");
            // A side effect on app-wide state: the page flag is set from the book's language
            // before the bean is returned.
            APP.setPageFlag(book.lang);
            return book;
        } catch (Exception e) {
        }
        return null;
    }

    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;
    public static final int ACTION_THREE = 3;
    public static final int ACTION_FOUR = 4;


}
