package app.text.resources.trial;

import app.system.InstallConfig;

/**
 * Upgrade notice text for the trial version.
 */
public interface TrialNoticeText {
    /**
     * Trial version message; InstallConfig.getProperty(9) supplies the inserted product text.
     */
    String trialMessage =
        "感谢您使用" + InstallConfig.getProperty(9) + "！升级后，您的试用版将变成正式版。升级时，需要产品的 CD Key，请您在以下方格中输入产品的 CD Key。如果您没有产品的 CD Key，点击“网上购买”按钮，将进入" + "示例办公" + " 网站购买网页，您可获得产品的 CD Key。";
}
