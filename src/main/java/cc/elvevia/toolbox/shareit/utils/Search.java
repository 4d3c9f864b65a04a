/*
 * Wires a search text box and a toggle button to show and hide an input layout. The constructor
 * attaches three listeners: a focus change empties the box and left-aligns it, an Enter key hides
 * the soft keyboard, and a click on the first button flips openSearch. Closing the search layout
 * posts message code 1 (UPDATEUI) to the handler; opening it posts nothing.
 */
package cc.elvevia.toolbox.shareit.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solratra.base.util.LogUtils;

/**
 * 处理搜索输入框和搜索按钮
 */
public class Search {
    private final static String TAG = "ShareIt";
    private TextView[] textView;
    private RelativeLayout autoLayout;
    /** 用来确定是否开启搜索 */
    private boolean openSearch = false;
    private EditText  autoSearchEdit;
    private Context context;
    private Handler handler;
    
    private final static int UPDATEUI = 1;
    /**
     *  过滤文字后 通知更新Ui，调用的构造函数
     * @param edt   输入框
     * @param tv    search小按钮
     * @param layout  input输入模式的那个layout
     * @param handler ui更新
     */
    public Search(final EditText edt,final TextView[] tv, final RelativeLayout layout, final Handler handler){
        this.autoSearchEdit = edt;
        this.textView = tv;
        this.autoLayout = layout;
        this.handler = handler;
        //焦点变化时将这个文本自动进行清空
        autoSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs both on gaining and on losing focus, so whatever was typed is cleared
                // either way.
                autoSearchEdit.setText("");
                autoSearchEdit.setGravity(Gravity.LEFT);
            }
        });
        
        // 监听键盘，如果enter 就另他消失
        autoSearchEdit.setOnKeyListener(onKey);
        
        // 监听Search Btn ，切换layout
        tv[0].setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // 切换搜索模式
                openSearch = !openSearch;
                if(openSearch){
                    layout.setVisibility(View.VISIBLE);
                }else{
                    layout.setVisibility(View.GONE); 
                    handler.sendEmptyMessage(UPDATEUI);
                }
                LogUtils.d("TAG", "监听 openSearch="+openSearch);
            }
        });
    }
    
    /**
     * 监听器，判断是否输入回车
     */
    private View.OnKeyListener onKey = new View.OnKeyListener(){
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // True is returned for every Enter event, both key down and key up, whether or not the
            // keyboard was open, so the box never receives Enter itself.
            if (keyCode == KeyEvent.KEYCODE_ENTER){
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()){
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
                    LogUtils.d(TAG, "输入了回车");
                }
                return true;
            }
            return false;
        }
    };
    
}
