/*
 * Lets the user edit a share message, filled in at first with a default text, and post it through
 * the imported T_API client using the shared OAuth instance. The post runs on a background thread.
 * On success the result view is made visible, and on failure a toast appears. The close button
 * simply finishes the screen.
 */
package cc.elvevia.toolbox.shareit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

        oAuth = OAuth.getInstance();
        textview = (TextView) findViewById(R.id.postContentResult);
        postBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String content = postContentText.getText().toString();
                // A cleared text box posts the default message rather than nothing.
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
        final T_API tapi = new T_API();
        // A second fallback for direct callers: an empty string here is replaced by fixed
        // placeholder text.
        content = "".equals(content) ? "发表微博" : content;
        // Copied to a final local so the anonymous thread can capture it.
        final String post = content;
        // tapi.add goes over the network, so it runs on its own thread; the result view is shown
        // once the post has gone through, and a failure is shown as a toast.
        new Thread() {
            @Override
            public void run() {
                try {
                    // 添加微薄
                    tapi.add(oAuth, "json", post, "127.0.0.1");
                    // Views may only be changed on the UI thread, so the worker goes through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textview.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    // Any exception from the call, from the network or elsewhere, ends in the
                    // failure toast.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(OAuthActivity.this, "失败了。。。", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }
}
