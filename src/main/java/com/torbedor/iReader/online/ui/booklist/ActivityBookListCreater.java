/*
 * Lets the user create a book list in one of two modes, chosen by the CreateType extra or, if that
 * is absent, by saved state. Local mode shows a name input and a folder list built from
 * DBAdapter's classify names, and the books of the chosen folder form the list. Request mode shows
 * name and description fields. Both modes end in BookListApi.submitBookList, with type 1 from
 * createBookList and type 2 from submitRequest, and report back through callback classes. Any
 * other create type finishes the activity at once.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import api.BookListApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 创建书单
 */

public class ActivityBookListCreater extends ActivityBase {

	public static final String EXTRA_CREATE_TYPE = "CreateType";

    public static final int CREATE_TYPE_LOCAL = 0;

    public static final int CREATE_TYPE_REQUEST = 1;

    /**
     * A new item starts as a placeholder: the prompt string as its name and -1 for every number.
     */
    public class FolderItem {
        public FolderItem() {
            name = APP.getString(R.string.booklist_detail_filter_prompt);
            id = -1;
            state = -1;
            order = -1;
        }

        /**
         * Equality uses id alone, so updateFolder's remove-then-add replaces an existing item with
         * the same id and moves it to the end.
         */
        @Override
        public boolean equals(Object t) {
            FolderItem item = (FolderItem) t;
            return this.id == item.id;
        }

        int order;
        int state;
        String name;
        int id;
    }

    private ZYTitleBar titleBar;

	TextView hintView;

	private View requestPanel;

	private View createPanel;

	private View autoPanel;

	ListView folderList;

	private TextView submitView;

	private TextView requestSubmitView;

	EditText nameInput;

	View clearView;

	EditText requestNameInput;

	EditText requestDescInput;

	String[] classifyNames = new String[0];

	private int createType;

	private View autoEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to -1 so that an intent without the extra falls through to the saved state
			// below.
			createType = intent.getIntExtra(EXTRA_CREATE_TYPE, -1);
		}
		if (createType == -1 && savedInstanceState != null) {
			// Bundle.getInt returns 0 when the key is missing, which is CREATE_TYPE_LOCAL.
			createType = savedInstanceState.getInt(EXTRA_CREATE_TYPE);
		}

		setContentView(R.layout.book_list__create_book_list_view);

		// 获取分类
		LinkedList<String> classifyNameLinkedList = DBAdapter.getInstance()
				.queryAllClassify();
		// classifyNames stays the empty array when the query returns null or an empty list.
		if (classifyNameLinkedList != null && !classifyNameLinkedList.isEmpty()) {
			classifyNames = classifyNameLinkedList.toArray(new String[0]);
		}
		// With no folders to pick from, the keyboard opens right away; otherwise it starts hidden.
		// Both cases pan the window rather than resize it.
		if (classifyNames.length == 0) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		titleBar = (ZYTitleBar) findViewById(R.id.book_list__create_book_list_view__titleBar);
		titleBar.setIcon(R.drawable.online_selector_return_button);
		titleBar.setTitleText(R.string.book_list__create_book_list__title);
		titleBar.setIconOnClickListener(new CreaterBackClickListener(this));

        createPanel = findViewById(R.id.book_list__create_book_list_view__create_book_list);
		nameInput = (EditText) createPanel.findViewById(R.id.book_list__create_manipulative__input_view);
		nameInput.addTextChangedListener(textWatcher);
		nameInput.setOnEditorActionListener(new CreaterEditorActionListener(this));
		clearView = createPanel
				.findViewById(R.id.book_list__create_manipulative__clear_view);
		clearView.setOnClickListener(new CreaterClearClickListener(this));

		hintView = (TextView) createPanel
				.findViewById(R.id.booklist_filter_prompt_create_booklist);
		submitView = (TextView) createPanel
				.findViewById(R.id.book_list__create_manipulative__submit_view);
		submitView.setOnClickListener(new CreaterSubmitClickListener(this));

		autoPanel = findViewById(R.id.book_list__create_book_list_view__create_auto);
		autoEmptyView = findViewById(R.id.book_list__create_book_list_view__create_auto_empty);

		folderList = (ListView) createPanel
				.findViewById(R.id.book_list__create_book_list_view__folder_list);
		folderList.setOnItemClickListener(new FolderItemClickListener(this));
		folderList.setAdapter(new FolderListAdapter(this));

		requestPanel = findViewById(R.id.book_list__create_book_list_view__request_book_list);
		requestNameInput = (EditText) requestPanel
				.findViewById(R.id.book_list__request_book_list_view__name_input_view);
		requestDescInput = (EditText) requestPanel
				.findViewById(R.id.book_list__request_book_list_view__description_input_view);
		requestSubmitView = (TextView) requestPanel
				.findViewById(R.id.book_list__request_book_list_view__submit);
		requestSubmitView.setOnClickListener(new RequestSubmitClickListener(this));

		View requestCancelView = requestPanel
				.findViewById(R.id.book_list__request_book_list_view__cancel);
		requestCancelView.setOnClickListener(new RequestCancelClickListener(this));

		// Only the chosen mode's panel is made visible here.
		switch (createType) {
		case CREATE_TYPE_LOCAL:
			createPanel.setVisibility(View.VISIBLE);
			autoPanel.setVisibility(View.VISIBLE);
			autoEmptyView.setVisibility(View.GONE);
			// With no classify names, the auto panel is swapped for its empty notice.
			if (classifyNames.length == 0) {
				autoPanel.setVisibility(View.GONE);
				autoEmptyView.setVisibility(View.VISIBLE);
			}
			break;
		case CREATE_TYPE_REQUEST:
			requestPanel.setVisibility(View.VISIBLE);
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * A null view is ignored; otherwise the view is made visible along with the new text.
	 */
	private void setHintText(TextView hintView, String hint) {
		if (hintView != null) {
			hintView.setText(hint);
			hintView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		exitPage();
	}

	private void exitPage() {
		finish();
    }

    private TextWatcher textWatcher = new CreaterTextWatcher(this);

    private String keyword = "";

    ArrayList<FolderItem> folders = null;

    boolean submitting = false;

    /**
     * 创建书单
     */
    final void createBookList(String listName, String folderName,
        final boolean local, final CreateCallback callback) {
        // In local mode, folderName is used as the classify id whose stored book ids go into the
        // list. An empty result shows a toast and returns before any dialog or request. Request
        // mode sends an empty array.
        String[] filePaths = new String[0];
        if (local) {
            String classifyId = folderName;
            filePaths = DBAdapter.getInstance().queryStoreBookIdsByClass(
                    classifyId);
            if (filePaths == null || filePaths.length == 0) {
                APP.showToast(R.string.book_list__general__local_book_can_not_create_book_list);
                return;
            }
        }
		// 进度条
        APP.showProgressDialog(APP
				.getString(R.string.bksh_dialog_processing));
		if (submitting) {
			return;
		}

        // Local creates log the list name under "cag"; other submits log a plain event.
        if (local) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("cag", listName);
            BEvent.event("cagBklist_create", map);
        } else {
            BEvent.event("hBklist_submit");
        }
        // Set just before the call; this class never clears it.
        submitting = true;
		// Type 1 with an empty description. The outcome goes to CreateBookListCallback along with
		// the caller's callback, the local flag and the name.
		BookListApi.getInstance().submitBookList(1, listName, "",
                filePaths, new CreateBookListCallback(this, callback, local,
						listName));
	}

	/**
	 * 更新文件夹列表
	 */
	private void updateFolder(String bookListName, int bookListId) {

		// folders starts as null and has to be filled before this is called. The new item's state
		// and order are both set to the book list id.
		BaseAdapter adapter = (BaseAdapter) folderList.getAdapter();
		FolderItem item = new FolderItem();
		item.name = bookListName;
		item.id = bookListId;
		item.state = bookListId;
		item.order = bookListId;

		folders.remove(item);
		folders.add(item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 请求创建书单
	 */
	void submitRequest(String bookName, String bookDescription) {
		String[] filePaths = new String[0];
		// Type 2 carries the user's description and no book paths; the result is handled by
		// RequestBookListCallback.
		BookListApi.getInstance().submitBookList(2, bookName,
				bookDescription, filePaths, new RequestBookListCallback(this));
	}

	/**
	 * The result hook for createBookList, handed to CreateBookListCallback with the request.
	 */
	interface CreateCallback {
		void onSuccess();

		void onFailure(int errorcode, String msg);
	}

}
