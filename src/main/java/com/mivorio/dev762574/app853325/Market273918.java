package com.mivorio.dev762574.app853325;

import android.content.Context;
import android.widget.Toast;

public class Market273918
{

    public Market273918()
    {
    }

    public void runIntent(Context context)
    {
        Context appContext = context.getApplicationContext();
        String sublink = appContext.getResources().getString(R.string.Market273918_sublink);
        String storeUrl;
        if (MarketUtils.isAmazonDevice())
        {
            String appId = MarketUtils.extractAppId(sublink);
            if (appId.length() > 0)
            {
                MarketUtils.openLink(context, "amzn://apps/" + appId, "http://www.amazon.com/gp/mas/dl/" + appId);
                return;
            } else
            {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (MarketUtils.isAlternateMarket())
        {
            String link = MarketUtils.resolveLink(context, sublink);
            if (link != null && !link.equals(""))
            {
                MarketUtils.openLink(context, link, link);
                return;
            } else
            {
                return;
            }
        }
        // A prefix of "details?" or "developer?" uses the apps base, "dev?" uses the https apps
        // base, and anything else uses the store root. For example, "search?q=z" falls to the
        // store root base.
        if (!sublink.startsWith("details?") && !sublink.startsWith("developer?"))
        {
            if (sublink.startsWith("dev?"))
                storeUrl = "https://play.google.com/store/apps/";
            else
                storeUrl = "http://play.google.com/store/";
        } else
        {
            storeUrl = "http://play.google.com/store/apps/";
        }
        MarketUtils.openLink(context, "market://" + sublink, storeUrl + sublink);
    }
}
