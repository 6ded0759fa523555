package com.mivorio.dev762574.app853325;

import android.content.Context;
import android.widget.Toast;

public class Market273916
{

    public Market273916()
    {
    }

    public void runIntent(Context context)
    {
        Context context1 = context.getApplicationContext();
        String s = context1.getResources().getString(R.string.Market273916_sublink);
        String s1;
        Object obj;
        if (MarketUtils.isAmazonDevice())
        {
            s1 = MarketUtils.extractAppId(s);
            if (s1.length() > 0)
            {
                String s4 = (new StringBuilder()).append("amzn://apps/").append(s1).toString();
                String s5 = (new StringBuilder()).append("http://www.amazon.com/gp/mas/dl/").append(s1).toString();
                MarketUtils.openLink(context, s4, s5);
                return;
            } else
            {
                Toast.makeText(context, R.string.unable_to_open_market_link, 0).show();
                return;
            }
        }
        if (MarketUtils.isAlternateMarket())
        {
            String s2 = MarketUtils.resolveLink(context, s);
            if (s2 != null && !s2.equals(""))
            {
                String s3 = s2.toString();
                MarketUtils.openLink(context, s2, s3);
                return;
            } else
            {
                return;
            }
        }
        if (!s.startsWith("details?") && !s.startsWith("developer?"))
        {
            if (s.startsWith("dev?"))
                obj = "https://play.google.com/store/apps/";
            else
                obj = "http://play.google.com/store/";
        } else
        {
            obj = "http://play.google.com/store/apps/";
        }
        String s6 = (new StringBuilder()).append("market://").append(s).toString();
        String s7 = (new StringBuilder()).append(((String) (obj))).append(s).toString();
        MarketUtils.openLink(context, s6, s7);
    }
}
