package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;

public class OAuthActivity extends Activity {
    // OAuth 对象
    OAuth oAuth;
    private EditText postContentText;
    private Button closeBtn,postBtn;
    private TextView textview;
    private String weiboContent="给兄弟姐妹们分享款不错的软件\"超级蓝牙分享Android版\",能很好的把您手机中的文件整理并传到另外一台手机OR电脑上.可直接到官网下载: http://download.example或在各大应用商店中搜索\"超级蓝牙分享";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index);

        postBtn = (Button) findViewById(R.id.postBtn);
        closeBtn = (Button) findViewById(R.id.close);
        postContentText = (EditText) findViewById(R.id.postContentText);
        postContentText.setText(weiboContent);

        // Uses the shared OAuth instance; posting only works once it holds a token, which this
        // activity never obtains.
        oAuth = OAuth.getInstance();
        textview = (TextView) findViewById(R.id.postContentResult);
        postBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String content = postContentText.getText().toString();
                // An emptied text box falls back to the preset share text.
                content = "".equals(content)?weiboContent:content;
                sender(content);
            }
        });
        
        closeBtn.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View view) { 
				finish(); 
			}
		});
    }

    @Override
    public void onResume() {
        super.onResume();
       
    }

    public void sender(String content) {
        T_API tapi = new T_API();
        // The caller already replaces empty content, so this fallback is reached only when sender
        // is called from elsewhere.
        content = "".equals(content) ? "发表微博" : content;
        // The result view is shown before the post is attempted and is shown whether the post
        // succeeds or not.
        textview.setVisibility(View.VISIBLE);
        // tapi.add runs on the calling thread, here the UI thread, and failures are only printed.
        try {
            // 添加微薄
            tapi.add(oAuth, "json", content, "127.0.0.1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
