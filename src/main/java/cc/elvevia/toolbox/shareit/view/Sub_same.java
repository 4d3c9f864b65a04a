/*
 * Drives the toolbar of one media list screen: it wires the key images, the sort and sift spinners
 * and several buttons, and keeps their choices in SettingSave. The sort choice is a single flag
 * stored per media type under sortKey[type - 1]. The sift choice is three flags (all, SD, phone)
 * stored under the caller's siftKye keys. Spinner picks are saved and then reported to the handler
 * as UPDATEUI. Multi-select mode is a static flag mirrored into SaveAllinfo, where the list
 * adapters read it, and toggling it shows or hides the bottom send bar.
 */
package cc.elvevia.toolbox.shareit.view;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cc.elvevia.toolbox.shareit.DialogCreater;
import cc.elvevia.toolbox.shareit.File_sift_Activity;
import cc.elvevia.toolbox.shareit.MyProgressDialog;
import cc.elvevia.toolbox.shareit.R;
import cc.elvevia.toolbox.shareit.Zip_sift_Activity;
import cc.elvevia.toolbox.shareit.utils.ExitApplication;
import cc.elvevia.toolbox.shareit.utils.SaveAllinfo;
import cc.elvevia.toolbox.shareit.utils.Send;
import cc.elvevia.toolbox.shareit.utils.SettingSave;

import cn.solratra.base.util.LogUtils;

import java.util.ArrayList;

public class Sub_same {
    private static final String TAG = "Sub_same";
    private Context context;
    /**
     * Media type code from MUSIC to ZIP (1 to 6); it indexes sortKey as type - 1, so any other
     * value throws when the sort key is read or written.
     */
    private int type;
    private static final int MUSIC = 1;
    private static final int IMAGE = 2;
    private static final int VIDEO = 3;
    private static final int APK = 4;
    private static final int FILE = 5;
    private static final int ZIP = 6;

    /**
     * Static, so the last sift choice made on any screen is shared by every instance; only the
     * sift spinner writes these three flags.
     */
    private static boolean ALL;
    private static boolean SD;
    private static boolean PHONE;
    private boolean sortWithSize;

    /**
     * Preference keys for the all, SD and phone flags, in that order; siftKye[i] stores
     * siltValue[i], so it needs at least three entries.
     */
    private String[] siftKye;
    /**
     * Set by the first tap on a key image; until then spinner callbacks, including any fired while
     * the spinners are being set up, are ignored and nothing is saved.
     */
    private boolean UI = false;
    /**
     * Starts as a copy of the static flags and is then overwritten from the saved settings by
     * get_value.
     */
    private boolean[] siltValue = { ALL, SD, PHONE };

    /**
     * One key per type in type order, e.g. type 3 (VIDEO) reads and writes SORT_VIDEO.
     */
    private String[] sortKey = { "SORT_MUSIC", "SORT_IMAGE", "SORT_VIDEO", "SORT_APK", "SORT_FILE", "SORT_ZIP" };

    private Handler handler;
    private Spinner sift_spinner;
    private Spinner sort_Spinner;
    private static ImageView dialog_show;
    private MyProgressDialog hProgressDialog;

    private ApkListAdapter Adapter;
    /**
     * Message code sent to the handler when multi-select mode is switched on.
     */
    private static final int SHOW_MUTIL_SEND = 4;
    private ArrayList<Uri> mutilItem;
    private TextView[] textView;
    /**
     * Public and static, so it is shared by every instance and outlives any one of them; the
     * constructor copies it into SaveAllinfo.
     */
    public static boolean multiSelectMode = false;
    private RelativeLayout botton_relativeLayout;
    private FrameLayout bannerLayout;
    private ImageButton adCloseBtn;

    public Sub_same() {

    }

    /**
     * Needs type in 1..6, at least three siftKye entries and at least three text views, since all
     * of them are indexed without checks.
     */
    public Sub_same(Context context, ImageView home_page, ImageView sort_key, ImageView sift_key, Spinner sift_spinner,
            Spinner sort_Spinner, Handler handler, int type, int arry_silt, String[] siftKye, TextView[] textView,
            FrameLayout bannerLayout, SendProgess sendProgess, ArrayList<Uri> mutilItem,
            RelativeLayout botton_relativeLayout, ImageButton adCloseBtn, MyProgressDialog hProgressDialog,
            ImageView dialog_show) {
        this.context = context;
        this.handler = handler;
        // type and the sort flag belong to this screen; dialog_show is static, so building another
        // Sub_same replaces the view that every existing instance shows and hides.
        this.type = type;
        this.sift_spinner = sift_spinner;
        this.sort_Spinner = sort_Spinner;
        this.siftKye = siftKye;
        this.textView = textView;
        this.bannerLayout = bannerLayout;
        this.sendProgess = sendProgess;
        this.mutilItem = mutilItem;
        this.botton_relativeLayout = botton_relativeLayout;
        this.adCloseBtn = adCloseBtn;
        this.hProgressDialog = hProgressDialog;
        Sub_same.dialog_show = dialog_show;

        home_page.setOnClickListener(new ImageClickListener());
        sort_key.setOnClickListener(new ImageClickListener());
        sift_key.setOnClickListener(new ImageClickListener());

        // The sift entries come from the caller's array resource and the sort entries from
        // R.array.sort; position 0 means the all filter or no size sort.
        set_Spinner(sift_spinner, R.string.choose_silt, arry_silt);
        set_Spinner(sort_Spinner, R.string.choose_sort, R.array.sort);

        sort_Spinner.setOnItemSelectedListener(spinner_SelectedListener);
        sift_spinner.setOnItemSelectedListener(spinner_SelectedListener);

        textView[0].setOnClickListener(clickListener);
        textView[1].setOnClickListener(clickListener);
        adCloseBtn.setOnClickListener(clickListener);
        dialog_show.setOnClickListener(clickListener);
        // Loads the saved flags after the listeners are attached; UI is still false, so selection
        // callbacks from the new adapters change nothing.
        get_value();
        // Brings SaveAllinfo in line with the static mode so adapters reading the singleton agree
        // with this toolbar.
        SaveAllinfo.getInstance().multiSelectMode = multiSelectMode;

    }

    /**
     * Gives the spinner its prompt title and an adapter over a string array resource, using the
     * platform's plain item and dropdown layouts.
     */
    private void set_Spinner(Spinner spinner, int title, int content) {

        spinner.setPromptId(title);
        ArrayAdapter<CharSequence> music_adapter = ArrayAdapter.createFromResource(context, content,
                android.R.layout.simple_spinner_item);
        music_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(music_adapter);
    }

    private AdapterView.OnItemSelectedListener spinner_SelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!UI) {
                return;
            }
            switch (parent.getId()) {
            case R.id.sort_spinner:
                // Any position other than 0 turns size sorting on; the flag is saved only for the
                // current type.
                if (position == 0) {
                    sortWithSize = false;
                } else {
                    sortWithSize = true;
                }
                SettingSave.saveBooleanValue(context, sortKey[type - 1], sortWithSize);
                LogUtils.d(TAG, " spinner_SelectedListener sortKey = " + sortKey[type - 1] + "  sortWithSize="
                        + sortWithSize + " type= " + type);
                break;
            case R.id.sift_spinner:

                // Each of positions 0 to 2 leaves exactly one flag true; any other position keeps
                // the old flags but still saves them and notifies the handler.
                switch (position) {
                case 0:

                    ALL = true;
                    SD = false;
                    PHONE = false;
                    break;
                case 1:
                    ALL = false;
                    SD = true;
                    PHONE = false;
                    break;
                case 2:
                    ALL = false;
                    SD = false;
                    PHONE = true;
                    break;
                default:
                    break;
                }
                
                LogUtils.d(TAG, "position =" + position + " ALL =" + ALL + " SD=" + SD + " PHONE=" + PHONE);
                // save_sift and the sift key both read the array, not the static flags, so the new
                // flags are copied into it first.
                siltValue[0] = ALL;
                siltValue[1] = SD;
                siltValue[2] = PHONE;
                save_sift();
                break;
            default:
                break;
            }
            // 发消息给handler，通知分类和排序完毕。
            LogUtils.d(TAG, "---->handler");
            if (handler != null) {
                handler.sendEmptyMessage(UPDATEUI);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            // 当没有选择之时

        }
    };
    /**
     * Message code for a list reload, sent after a spinner change and when multi-select mode ends.
     */
    private static int UPDATEUI = 1;

    /**
     * Writes the three sift flags under their keys in order.
     */
    private void save_sift() {

        for (int i = 0; i < siltValue.length; i++) {
            SettingSave.saveBooleanValue(context, siftKye[i], siltValue[i]);
            LogUtils.d(TAG, "save_sift 1 siftKye= " + siftKye[i] + " siltValue= " + siltValue[i]);
        }
    }

    /**
     * Reads the sort flag for this type and the three sift flags; the static ALL, SD and PHONE are
     * not changed here.
     */
    private void get_value() {
        sortWithSize = SettingSave.getBooleanValue(context, sortKey[type - 1]);
        for (int i = 0; i < siltValue.length; i++) {
            siltValue[i] = SettingSave.getBooleanValue(context, siftKye[i]);
            LogUtils.d(TAG, "getvalue" + siftKye[i] + " =" + siltValue[i]);
        }
    }

    /**
     * Handles the home_page, sort_key and sift_key images; every tap first enables spinner
     * handling through UI.
     */
    private class ImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UI = true;
            switch (v.getId()) {
            case R.id.home_page:
                handleHomePage();
                break;
            case R.id.sort_key:

                // Preselects the saved choice so the dropdown opens on it, then performClick opens
                // the dropdown.
                if (sortWithSize) {
                    sort_Spinner.setSelection(1);
                } else {
                    sort_Spinner.setSelection(0);
                }
                sort_Spinner.performClick();
                break;

            case R.id.sift_key:
                LogUtils.d(TAG, "sift_key");
                // FILE and ZIP screens filter in their own activities instead of through the sift
                // spinner.
                if (FILE == type) {

                    Intent file_sift = new Intent(context, File_sift_Activity.class);
                    context.startActivity(file_sift);
                } else if (ZIP == type) {

                    Intent file_sift = new Intent(context, Zip_sift_Activity.class);
                    context.startActivity(file_sift);
                } else {
                    // Walks down from the last flag, so the lowest true index is selected last and
                    // wins; e.g. {true, false, true} selects 2 then 0, showing the all entry. If
                    // no flag is true the spinner keeps its current selection.
                    for (int i = siltValue.length - 1; i >= 0; i--) {
                        if (siltValue[i]) {
                            sift_spinner.setSelection(i);
                        }
                        LogUtils.d(TAG, "siltValue.length=" + siltValue.length);
                    }
                    sift_spinner.performClick();
                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * Injects a Back key press, so tapping home_page acts like the Back key;
     * Instrumentation.sendKeyDownUpSync may not be called on the main thread, so it runs on a new
     * thread and failures are only printed.
     */
    private void handleHomePage() {
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private SendProgess sendProgess;

    /**
     * Dispatches by view id for the multi-select toggle, the send button, the banner close button
     * and the dialog_show view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtils.d(TAG, "各个按钮的监听");
            switch (v.getId()) {
            case R.id.mutil_key:
                // Flips the mode and mirrors it into SaveAllinfo before mutilSwitch, so rows
                // redrawn after the handler message read the new value.
                multiSelectMode = multiSelectMode ? false : true;
                SaveAllinfo.getInstance().multiSelectMode = multiSelectMode;
                mutilSwitch();
                break;
            case R.id.mutilSend:
                // Reports how many files are about to go, then hands the whole list to
                // Send.DoShareFilesByBt.
                sendProgess.setMutilNum(mutilItem.size());
                Send send = new Send(context);
                send.DoShareFilesByBt(context, mutilItem);
                break;
            case R.id.adCloseBtn:
                // Besides hiding the banner, sets AdBannerSwitch in SaveAllinfo to 0, so code
                // reading that singleton sees the banner as switched off.
                bannerLayout.setVisibility(View.GONE);
                SaveAllinfo.getInstance().AdBannerSwitch = 0;

                break;
            case R.id.dialog_show:
                // Reopens the progress dialog while the dialog_show view stays visible.
                hProgressDialog.show();
                dialog_show.setVisibility(View.VISIBLE);
                break;

            default:
                break;
            }
            LogUtils.d(TAG, "各个按钮的监听");
        }

    };

    /**
     * Shows the static dialog_show view if one was set; the log prints true when it is null.
     */
    public void dialog_show() {
        if (dialog_show != null) {
            dialog_show.setVisibility(View.VISIBLE);

        }
        LogUtils.d(TAG, "dialog_show show=" + (dialog_show == null));
    }

    /**
     * Hides the same static view, and only logs when no view has been set.
     */
    public void dialog_diss() {
        if (dialog_show != null) {
            dialog_show.setVisibility(View.GONE);
        }
        LogUtils.d(TAG, "dialog_show dismiss=" + (dialog_show == null));
    }

    /**
     * Entering the mode sends SHOW_MUTIL_SEND, shows the send bar, resets the count text to zero
     * and empties mutilItem so a new selection starts empty. Leaving restores the text style,
     * hides the bar and asks the handler to reload the list.
     */
    private void mutilSwitch() {
        if (multiSelectMode) {

            if (handler != null) {
                handler.sendEmptyMessage(SHOW_MUTIL_SEND);
            }
            botton_relativeLayout.setVisibility(View.VISIBLE);
            textView[2].setGravity(Gravity.RIGHT);

            textView[2].setText(String.format(context.getString(R.string.already_select), 0));
            textView[2].setTextColor(context.getResources().getColor(R.color.orange));
            mutilItem.clear();

        } else {

            textView[2].setTextColor(context.getResources().getColor(R.color.word_color));
            botton_relativeLayout.setVisibility(View.GONE);
            textView[2].setGravity(Gravity.LEFT);
            if (handler != null) {
                handler.sendEmptyMessage(UPDATEUI);
            }
        }
    }

    /**
     * Shows a confirmation dialog built by DialogCreater; the listener given here exits through
     * ExitApplication, and null is passed for the second listener.
     */
    public void quit() {
        Dialog dialog = DialogCreater.createAlertDialog(context, context.getString(R.string.quit),
                context.getString(R.string.quit_tips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExitApplication.getInstance().exit();
                    }
                }, null);
        dialog.show();
    }

}
