package provider;

import com.common.route.share.ShareProvider;
import com.common.share.ShareHelper;

public class ShareProviderImpl implements ShareProvider{

    private ShareHelper shareHelper;

    @Override
    public void init() {

    }

    /**
     * 分享到第三方平台
     *
     * @param platform 平台类型
     * @param title    分享标题
     * @param content  分享内容
     * @param webUrl   分享地址
     * @param fileList 分享图片
     * @param flags    预留标记位，未使用
     */
    @Override
    public void shareApp(int platform, String title, String content, String webUrl, String[] fileList, int flags) {
        shareApp(platform, title, content, webUrl, fileList);
    }

    @Override
    public void shareApp(int platform, String title, String content, String webUrl, String[] fileList) {
        if (shareHelper == null){
            shareHelper = new ShareHelper();
        }
        shareHelper.share(platform, title, content, webUrl, fileList);
    }
}
