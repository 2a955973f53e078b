/*
 * Shows a bottom window with a brightness slider and an icon that reflects whether system
 * brightness is in use. setBrightParams must run before build, because build copies min, max and
 * value into the slider. The icon click and slider moves go to helper listeners built around this
 * window; brightListener is the outward callback they can reach.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public class WindowReadBright extends WindowBase {

    protected int maxValue;
    protected int minValue;
    protected int step = 1;
    /**
     * Stays -1 until setBrightParams supplies a value, and build passes it to the slider
     * unchanged.
     */
    protected int currentValue = -1;
    public boolean systemBright;

    public WindowReadBright(Context context) {
        super(context);
    }

    public WindowReadBright(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadBright(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBrightParams(int max, int min, int val, int step,
            boolean systemBright) {
        this.maxValue = max;
        this.currentValue = val;
        this.step = step;
        this.minValue = min;
        this.systemBright = systemBright;
    }

    private Slider brightSlider;
    private ImageView leftIcon;
    private OnClickListener iconClickListener = new BrightIconClickListener(
            this);

    @Override
    public void build(int width) {
        super.build(width);

        enableAnimation();

        ViewGroup vGroup = (ViewGroup) mInflater.inflate(
                R.layout.pop_adjust_bright, null);
        brightSlider = (Slider) vGroup
                .findViewById(R.id.read_bright_adjust_group_id);
        leftIcon = (ImageView) vGroup.findViewById(R.id.bright_left_icon);
        // This config-based setup is overridden a few lines later by
        // updateSystemBright(systemBright), so the final icon and slider state follow the
        // systemBright flag.
        if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
            leftIcon.setImageResource(R.drawable.icon_adjust_bright_small);
            Util.setContentDesc(leftIcon, "system_lightness_icon");
            brightSlider.setEnabled(false);
        } else {
            leftIcon.setImageResource(R.drawable.menu_light_icon1);
            Util.setContentDesc(leftIcon, "adjust_lightness_icon");
            brightSlider.setEnabled(true);
        }
        brightSlider.setValueRange(minValue, maxValue);
        brightSlider.setValue(currentValue, false);
        brightSlider.setOnPositionChangeListener(positionListener);
        leftIcon.setOnClickListener(iconClickListener);
        updateSystemBright(systemBright);
        addButtom(vGroup);
    }

    /**
     * 更新自动亮度按钮和滑块样式
     * 
     * @param b
     */
    public void updateSystemBright(boolean b) {
        // Call only after build, because leftIcon and brightSlider are null before it. When b is
        // true the slider is disabled. The tip toast appears once, after which the
        // is_sys_bright_tip flag in SPHelperTemp is set true, and later calls skip the toast.
        if (b) {
            leftIcon.setImageResource(R.drawable.icon_adjust_bright_small);
            Util.setContentDesc(leftIcon, "system_lightness_icon");
            brightSlider.setEnabled(false);
            if (!SPHelperTemp.getInstance()
                    .getBoolean("is_sys_bright_tip", false)) {
                APP.showToast(R.string.change_sys_bright_tip);
                SPHelperTemp.getInstance().setBoolean(
                        "is_sys_bright_tip", true);
            }
        } else {
            leftIcon.setImageResource(R.drawable.menu_light_icon1);
            brightSlider.setEnabled(true);
            Util.setContentDesc(leftIcon, "adjust_lightness_icon");
        }
    }

    /**
     * Field initializers run at construction whatever their place in the class, so this listener
     * is non-null by the time build uses it.
     */
    private Slider.OnPositionChangeListener positionListener = new BrightPositionListener(
            this);

    ListenerBright brightListener;

    public void setListenerBright(ListenerBright listener) {
        this.brightListener = listener;
    }

}
