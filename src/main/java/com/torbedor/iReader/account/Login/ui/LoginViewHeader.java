/*
 * Title bar of the login screens, with a back control and a middle title. updateForState picks the
 * title string from an integer state code. Clicks on the back view go to a HeaderClickListener
 * created with this view, which can read the package-private listener field. Codes that are not
 * listed leave the header as it was.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;
import layout.LayoutInflaterHelper;

public class LoginViewHeader extends RelativeLayout {
    /** 返回键 */
    TextView backView;
    TextView titleView;
    /** 标题内容 例如绑定用户 登陆设置手机密码 */
    private TextView middleView;

    /**
     * Created before initViews runs, so it receives this view before backView exists.
     */
    private OnClickListener clickListener = new HeaderClickListener(this);

    HeaderListener listener;

    public LoginViewHeader(Context context) {
        super(context);

        initViews(context);
    }

    public LoginViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public LoginViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Every listed code shows both the back view and the title; only the title string differs.
     * Codes 1, 10, 12, 120 and 100 use login_login; 101 and 1010 use login_bund_phone; 1000 and
     * 10000 use login_forget; 1001 and 10011 use login_change_pwd; 1200, 10100, 100000 and 100110
     * use login_set_pwd. Any other code changes nothing.
     */
    public void updateForState(int state) {
        switch (state) {
            case 1:
                backView.setVisibility(VISIBLE);
                middleView.setVisibility(VISIBLE);
                middleView.setText(APP.getString(R.string.login_login));
                break;
            case 10:
            case 12:
            case 120:
                backView.setVisibility(VISIBLE);
                middleView.setVisibility(VISIBLE);
                middleView.setText(APP.getString(R.string.login_login));
                break;
            case 100:
                backView.setVisibility(VISIBLE);
                middleView.setVisibility(VISIBLE);
                middleView.setText(APP.getString(R.string.login_login));
                break;
            case 101:
            case 1010:
                backView.setVisibility(VISIBLE);
                middleView.setVisibility(VISIBLE);
                middleView.setText(APP.getString(R.string.login_bund_phone));
                break;
            case 1000:
            case 10000:
                backView.setVisibility(VISIBLE);
                middleView.setVisibility(VISIBLE);
                middleView.setText(APP.getString(R.string.login_forget));
                break;
            case 1001:
            case 10011:
                backView.setVisibility(VISIBLE);
                middleView.setVisibility(VISIBLE);
                middleView.setText(APP.getString(R.string.login_change_pwd));
                break;
            case 1200:
            case 10100:
            case 100000:
            case 100110:
                backView.setVisibility(VISIBLE);
                middleView.setVisibility(VISIBLE);
                middleView.setText(APP.getString(R.string.login_set_pwd));
                break;
            default:
                break;
        }
    }

    public void setListener(HeaderListener listener) {
        this.listener = listener;
    }

    // 创建登陆模块 页眉界面
    private void initViews(Context context) {

        // Inflates into this view itself, so the layout's children become children of this header.
        LayoutInflaterHelper.getInflater().inflate(R.layout.account_block_header, this);

        backView = (TextView) findViewById(R.id.account_block_header_left);
        middleView = (TextView) findViewById(R.id.account_block_header_middle);

        backView.setOnClickListener(clickListener);

    }
}
