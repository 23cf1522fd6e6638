package pro.zenridor.bag.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.text.StringsKt;

public final class OpenUrl_androidKt {

    /** Открывает https-ссылку во внешнем приложении; ошибки запуска игнорируются. */
    public static final void openUrl(String url) {
        // Non-https or malformed URLs and a missing context do nothing. Launch failures, such as
        // no app handling the link, are swallowed.
        if (OpenUrlKt.isOpenableUrl(url)) {
            Context ctx = AndroidApp.INSTANCE.getContext();
            if (ctx != null) {
                try {
                    // запуск из контекста приложения
                    ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(StringsKt.trim(url).toString())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Throwable th) {
                }
            }
        }
    }

    /** На Android системные уведомления отсюда не показываются. */
    public static final void systemNotify(String title, String body) {
    }
}
