/*
 * Hosts a web app in an AgentWeb view whose start URLs come from a remote JSON config. initView
 * registers with the event bus, wires the five bottom tabs and starts MainApiTask. Its
 * onPostExecute fills urls and kefuUrls, may start an update download, and only then creates
 * mAgentWeb, so every path that touches mAgentWeb or urls assumes the config has arrived. The
 * WebViewClient sends cashier pages to PayActivity and non-http schemes and kefu URLs to other
 * apps. The ClickLineEvent subscriber and the home tab reload the line at clickIndex. A downloaded
 * update APK is offered for install only when its package name and signer set match this app's.
 */
package com.norvobex.hapi.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norvobex.hapi.BuildConfig;
import com.norvobex.hapi.R;
import com.norvobex.hapi.bean.ClickLineEvent;
import com.norvobex.hapi.bean.PayErrorEvent;
import com.norvobex.hapi.ui.a_base.BaseActivity;
import com.norvobex.hapi.util.FileUtils;
import com.norvobex.hapi.util.PermissionsUtils;
import com.norvobex.hapi.util.SharedPreferencesUtil;
import com.norvobex.hapi.util.ToastUtil;
import com.norvobex.hapi.util.ViewUtil;
import com.norvobex.hapi.util.http.OtherUtil;
import com.norvobex.hapi.weight.WebLayout;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebUtils;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.just.agentweb.filechooser.FileCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import top.zibin.luban.Luban;

public class AgentMainActivity extends BaseActivity implements FileCompressor.FileCompressEngine{
    public AgentWeb mAgentWeb;

    /**
     * Bottom tab bar; hidden until the config says isHide is not "true".
     */
    private LinearLayout bottomClickLayout;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds; it starts at 0, so
     * the first press always shows the toast.
     */
    private long mPressedTime = 0;
    /**
     * Line URLs from the config's comma-separated url field; null until the config has been
     * parsed.
     */
    private String[] urls;
    /**
     * Substrings that mark a URL to hand to an external viewer; null until parsed, and
     * containKeFuMethod treats null as no match.
     */
    private String[] kefuUrls;
    private final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Index into urls of the current line; it starts at 0 and only clickUrl changes it, after a
     * bounds check.
     */
    private int clickIndex = 0;
    /**
     * Number of lines, passed to QieHuanActivity together with clickIndex.
     */
    private int countLines = 0;
    /**
     * clickLayouts, menuImgs and clickTexts are parallel arrays indexed by tab number 0 to 4 and
     * must keep the same length, because loops bounded by clickLayouts index the other two.
     */
    private LinearLayout[] clickLayouts;
    private ImageView[] menuImgs;
    private TextView[] clickTexts;
    private PermissionsUtils permissionsUtils;
    private FrameLayout containt;
    /**
     * Routes navigations that must leave the embedded view; it is passed to AgentWeb in
     * loadWebViewUrlMethod.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // The two cashier prefixes are tested before the broader prefix below, which also
            // matches one of them; swapping the order would load that cashier page inline instead
            // of opening PayActivity.
            if (url.startsWith("https://wx.tenpay.com/cgi-bin") || url.startsWith("https://mclient.alipay.com/cashier")){
                Intent intent = new Intent(AgentMainActivity.this, PayActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            } else if (url.startsWith("https://mclient.alipay")){
                // Returning true after loadUrl stops the WebView from loading the same request a
                // second time.
                reloadWebView(url);
                return true;
            }
            return false;
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load rather than proceeding.
            handler.cancel();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A page whose URL contains a kefu marker is opened by an external viewer, and the
            // embedded view steps back off it.
            if(containKeFuMethod(url)){
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                AgentMainActivity.this.startActivity(intent);
                mAgentWeb.getWebCreator().getWebView().goBack();
            }
            // Only URLs starting with http stay in the view. Others, for example a tel: link, go
            // to whichever app handles the scheme, with a toast when none exists, and the view
            // steps back either way.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    AgentMainActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToast("未安装该应用!");
                }
                mAgentWeb.getWebCreator().getWebView().goBack();
            }
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * Returning false lets AgentWeb go on with its own permission handling for every request.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openOtherAPP(PayErrorEvent e){
        ToastUtil.showToast("未安装该应用!");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickUrl(ClickLineEvent event){
        if(event.getIndex()>=urls.length){
            Toast.makeText(AgentMainActivity.this, "该线路不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        this.clickIndex = event.getIndex();
        if(mAgentWeb!=null){
            mAgentWeb.getWebCreator().getWebView().clearHistory();
        }
        reloadWebView(urls[clickIndex]);
    }

    @Override
    public void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        containt = findViewById(R.id.containt_layout);
        bottomClickLayout = ViewUtil.find(this, R.id.bottom_click_layout);
        bottomClickLayout.setVisibility(View.GONE);
        menuImgs = new ImageView[]{
                ViewUtil.find(this,R.id.menu_0),
                ViewUtil.find(this,R.id.menu_1),
                ViewUtil.find(this,R.id.menu_2),
                ViewUtil.find(this,R.id.menu_3),
                ViewUtil.find(this,R.id.menu_4)
        };
        clickLayouts = new LinearLayout[]{
                ViewUtil.find(this,R.id.click_layout_one),
                ViewUtil.find(this,R.id.click_layout_two),
                ViewUtil.find(this,R.id.click_layout_three),
                ViewUtil.find(this,R.id.click_layout_four),
                ViewUtil.find(this,R.id.click_layout_five)
        };
        clickTexts = new TextView[]{
                ViewUtil.find(this,R.id.click_text_one),
                ViewUtil.find(this,R.id.click_text_two),
                ViewUtil.find(this,R.id.click_text_three),
                ViewUtil.find(this,R.id.click_text_four),
                ViewUtil.find(this,R.id.click_text_five)
        };
        for(int i = 0,len=clickLayouts.length;i<len;i++){
            clickLayouts[i].setOnClickListener(new OnTabClickListener(i));
            // Every tab starts with the unselected tint; OnTabClickListener turns the chosen one
            // white.
            menuImgs[i].setColorFilter(Color.parseColor("#e6e6e6"));
        }
        permissionsUtils = PermissionsUtils.getInstance();
        // Fetches the config off the main thread; the web view is created only when the fetch
        // returns, so until then mAgentWeb is null.
        new MainApiTask().execute("https://config.example:987/az.json");
    }

    /**
     * Builds the AgentWeb view inside containt with a progress bar, the settings from getSettings,
     * this activity's clients and interceptor, an error-page layout and strict security, then
     * loads url. Because this activity is registered as the file-compress engine only here,
     * onDestroy unregisters it only when mAgentWeb exists.
     */
    private void loadWebViewUrlMethod(String url){
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(containt, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout 。那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
         .useDefaultIndicator(Color.parseColor("#EC2829"))// 使用默认进度条
         .setAgentWebWebSettings(getSettings())//设置 AgentWebSettings。
         .setWebChromeClient(mWebChromeClient) //setWebChromeClient
         .setWebViewClient(mWebViewClient)//setWebViewClient
         .setPermissionInterceptor(mPermissionInterceptor) //权限拦截
         .setMainFrameErrorView(R.layout.layout_error_page, -1)
         .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
         .setWebLayout(new WebLayout(this))
         .closeWebViewClientHelper()
        .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)// 直接打开其他应用
        .interceptUnkownUrl()  //拦截找不到相关页面的Scheme
        .createAgentWeb()
        .ready()
        .go(url);
        FileCompressor.getInstance().registerFileCompressEngine(this);
    }

    private void reloadWebView(String url){
        if(url.contains(":")){
            String[] strs = url.split(":");
            SharedPreferencesUtil.instanseShareUtil().setPayUrl(AgentMainActivity.this,strs[0]);
        }
        mAgentWeb.getUrlLoader().loadUrl(url);
    }

    /**
     * Plain substring match against each non-empty marker. A config with an empty kefuUrl yields
     * the single marker "", which is skipped, so nothing matches.
     */
    private boolean containKeFuMethod(String url){
        if(kefuUrls==null){
            return false;
        }
        for(int i =0,len = kefuUrls.length;i<len;i++){
            if(!TextUtils.isEmpty(kefuUrls[i]) && url.contains(kefuUrls[i])){
                return true;
            }
        }
        return false;
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_main_x5;
    }


    /**
     * Settings that keep the base configuration and only set the cache mode to LOAD_DEFAULT;
     * bindAgentWebSupport does nothing.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
               IAgentWebSettings webSettings=super.toSetting(webView);
               webSettings.getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
               return webSettings;
            }
        };
    }

    @Override
    protected void onPause() {
        // mAgentWeb is null until the config is parsed, so the web lifecycle is forwarded only
        // after that; super still runs, so BaseActivity stops its rotation observer.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering the compress engine is tied to mAgentWeb because registration happens only
        // when the view is built.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mAgentWeb != null) {
            FileCompressor.getInstance().unregisterFileCompressEngine(this);
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (mAgentWeb!=null) {
            String currentUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
            if (mAgentWeb.getWebCreator().getWebView().canGoBack() && !currentUrl.contains("Index/index")) {// 返回键退回
                mAgentWeb.getWebCreator().getWebView().goBack();
                return;
            }
        }
        long nowTime = System.currentTimeMillis();//获取当前按键时间
        if((nowTime - mPressedTime) > 2000){//比较两次按键时间差
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mPressedTime = nowTime;
        }else{//退出程序
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void compressFile(String type, final Uri[] fileUris, final ValueCallback<Uri[]> filePathValueCallback) {
        //可以在这压缩图片，减少网络传输的大小
        if ("system".equals(type)) {
            filePathValueCallback.onReceiveValue(fileUris);
            return;
        }
        if (fileUris == null || fileUris.length == 0) {
            filePathValueCallback.onReceiveValue(fileUris);
            return;
        }
        String[] filePaths = AgentWebUtils.uriToPath(AgentMainActivity.this, fileUris);

        if (filePaths == null || filePaths.length == 0) {
            filePathValueCallback.onReceiveValue(fileUris);
            return;
        }
        // Compression runs on the shared AsyncTask pool, and the result is posted back to the UI
        // thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                Uri[] uris = new Uri[filePaths.length];
                for (int i = 0; i < filePaths.length; i++) {
                    String filePath = filePaths[i];
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtensionByFilePath(filePath));
                    // Only files whose extension maps to an image MIME type are compressed with
                    // Luban into the AgentWeb file folder, with 100 as the ignoreBy threshold;
                    // other files keep their original URI at the same index.
                    if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image")) {
                        //该文件是图片,将其压缩
                        uris[i] = AgentWebUtils.getUriFromFile(AgentMainActivity.this, Luban.with(AgentMainActivity.this)
                                .ignoreBy(100)
                                .setTargetDir(AgentWebUtils.getAgentWebFilePath(AgentMainActivity.this)).get(filePath));
                    } else {
                        uris[i] = fileUris[i];
                    }
                }
                AgentWebUtils.runInUiThread(() -> filePathValueCallback.onReceiveValue(uris));
            } catch (IOException e) {
                e.printStackTrace();
                // If any compression fails, all original URIs are returned, including those of
                // files already compressed.
                AgentWebUtils.runInUiThread(() -> filePathValueCallback.onReceiveValue(fileUris));
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionsUtils can call back the DownFileClass passed to
        // chekPermissions.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Downloads the config text. doInBackground returns the UTF-8 body for HTTP 200, or null for
     * any other status or an IOException, and onPostExecute applies it on the main thread.
     */
    class MainApiTask extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                int responseCode = httpURLConnection.getResponseCode();
                if(HttpURLConnection.HTTP_OK ==responseCode){
                    InputStream in = httpURLConnection.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The body is copied in 1024-byte chunks until read returns -1.
                    byte[] data = new byte[1024];
                    int len = 0;
                    while(-1!=(len=in.read(data))){
                        byteArrayOutputStream.write(data,0,len);
                        byteArrayOutputStream.flush();
                    }
                    return byteArrayOutputStream.toString("utf-8");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            // A null or empty body leaves the activity without a web view and with urls still
            // null.
            if(OtherUtil.isEmpty(s)){
                return;
            }
            // Any parsing error, including a missing data object, is printed and stops processing
            // at that point, leaving the later fields unset.
            try {
                JSONObject object = new JSONObject(s);
                JSONObject dataObj = object.optJSONObject("data");
                String isHide = dataObj.optString("isHide");
                String kefuUrl = dataObj.optString("kefuUrl");
                String url = dataObj.optString("url");
                int versionCode =dataObj.optInt("versionCode");
                String apkUrl = dataObj.optString("apkUrl");
                String packageName = dataObj.optString("packageName");
                // An update runs only when the remote versionCode is above this build's
                // VERSION_CODE and packageName equals APPLICATION_ID; the download starts after
                // storage permission is granted.
                if(versionCode>BuildConfig.VERSION_CODE&&packageName.equals(BuildConfig.APPLICATION_ID)){
                    Toast.makeText(AgentMainActivity.this,"后台正在下载最新版本",Toast.LENGTH_SHORT).show();
                    permissionsUtils.chekPermissions(AgentMainActivity.this,storagePermissions,new DownFileClass(apkUrl));
                }
                // For url "a,b", urls becomes {"a","b"} and countLines 2; a single URL gives a
                // one-element array. The first load uses clickIndex, which is still 0 here.
                if(url.contains(",")){
                    urls = url.split(",");
                }else{
                    urls = new String[]{url};
                }
                countLines = urls.length;
                loadWebViewUrlMethod(urls[clickIndex]);
                bottomClickLayout.setVisibility(isHide.equals("true")?View.GONE:View.VISIBLE);
                // A trailing comma is cut first, so "x,y," becomes "x,y" and then {"x","y"}.
                if(kefuUrl.endsWith(",")){
                    kefuUrl = kefuUrl.substring(0,kefuUrl.length()-1);
                }
                if(kefuUrl.contains(",")){
                    kefuUrls = kefuUrl.split(",");
                }else{
                    kefuUrls = new String[]{kefuUrl};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Tab actions by position. Tab 3 opens QieHuanActivity with the current line and line count
     * and leaves the highlight unchanged. The other tabs first highlight the tapped tab; then 4
     * reloads, 2 offers urls[0] to an external app through a chooser, 1 goes back, and 0 clears
     * the history and reloads the current line.
     */
    class OnTabClickListener implements View.OnClickListener{
        int index = 0;
        public OnTabClickListener(int index){
            super();
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if(this.index==3){
                Intent intent = new Intent(AgentMainActivity.this,QieHuanActivity.class);
                intent.putExtra("data",AgentMainActivity.this.clickIndex);
                intent.putExtra("countLines",AgentMainActivity.this.countLines);
                startActivity(intent);
                return;
            }
            for(int i = 0,len=clickLayouts.length;i<len;i++){
                clickTexts[i].setSelected(i==index);
                menuImgs[i].setColorFilter(i==index?Color.WHITE:Color.parseColor("#e6e6e6"));
            }
            if(index==4){
                AgentMainActivity.this.mAgentWeb.getWebCreator().getWebView().reload();
                return;
            }
            if(index==2){
                if(AgentMainActivity.this.urls==null||AgentMainActivity.this.urls.length==0){
                    return;
                }
                Uri uri = Uri.parse(AgentMainActivity.this.urls[0]);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Intent chooser = Intent.createChooser(intent, "Open with");
                AgentMainActivity.this.startActivity(chooser);
                return;
            }
            if(index==1){
                mAgentWeb.getWebCreator().getWebView().goBack();
                return;
            }
            if(index==0){
                AgentMainActivity.this.mAgentWeb.getWebCreator().getWebView().clearHistory();
                reloadWebView(urls[clickIndex]);
            }
        }
    }


    /**
     * Permission callback for the update. Once storage permission is granted, it removes an old
     * temp.apk in external storage and downloads to that path; a refusal does nothing.
     */
    class DownFileClass implements PermissionsUtils.IPermissionsResult{

        private String apkUrl;
        public DownFileClass(String apkUrl){
            this.apkUrl = apkUrl;
        }
        @Override
        public void passPermissons() {
            final String targetPath = Environment.getExternalStorageDirectory().getPath()+File.separator+"temp.apk";
            File file = new File(targetPath);
            if(file.exists()){
                file.delete();
            }
            xHttpDownApk(apkUrl,targetPath);
        }

        @Override
        public void forbitPermissons() {

        }
    }

    /**
     * Accepts the file only if it parses as an archive whose package name equals this app's and
     * whose set of signatures equals the installed app's set, order ignored. A missing file,
     * absent or empty signatures, or a failed lookup return false.
     */
    private boolean isSignedLikeThisApp(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(own.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Downloads apkUrl to targetPath with auto-rename on, so the saved file may get a different
     * name; an empty apkUrl does nothing.
     */
    private void xHttpDownApk(String apkUrl,String targetPath){
        if(OtherUtil.isEmpty(apkUrl)){
            return;
        }
        RequestParams params = new RequestParams(apkUrl);
        params.setSaveFilePath(targetPath);
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                //成功，file是下载的程序
                if (!isSignedLikeThisApp(file)) {
                    Log.i("rrr","------->>>err: apk signature mismatch");
                    file.delete();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW); //创建Intent，使用 ACTION_VIEW
                // From API 24, the installer gets a content URI from the FileProvider whose
                // authority is the package name plus ".provider"; older versions get a file URI.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)//判断SDK版本是否在24及以上
                {
                    Uri contentUri = FileProvider.getUriForFile(AgentMainActivity.this,getPackageName() + ".provider",file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                }
                else
                {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                //如果不在清单文件中添加权限，则需要提醒用户打开添加应用程序未知来源
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read grant lets the installer open the content URI; NEW_TASK starts it in
                // its own task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                //请求异常回调
                Log.i("rrr","------->>>err:"+throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long l, long l1, boolean b) {
                //网络请求中，l为总长度，l1为目前已经下载的长度。b：标识当前是否在请求中。
                Log.i("rrr","------->>>"+l+"==="+l1);
            }
        });
    }

}
