package com.ralrevel.dating.ui.sitecontent;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsViewData;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.SiteContent;

@Analytics("SiteContent")
public class SiteContentActivity extends ILoveActivity implements AnalyticsViewData
{
    /**
     * Supplied by Guice injection; it must be set before onCreate reaches initContent.
     */
    @Inject
    private AsyncApi asyncApi;
    @InjectView(R.id.site_content_content)
    WebView content;
    @InjectView(R.id.site_content_links)
    TextView linksText;
    /**
     * Guards the one-time anchor jump; the anchor load fires onPageFinished again, and without
     * this flag it would reload forever.
     */
    private boolean anchorCallback = false;

    @Override
    public String getViewData()
    {
        // Analytics receive the content key, for example "terms", as view data.
        return getKey();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before the content view is set, hence this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_site_content);
        initActionBar();
        initContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        switch (item.getItemId())
        {
            // The action bar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    protected void initLinks(TextView linksText)
    {
    }

    protected void initActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getSiteContentTitle());
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    protected String getSiteContentTitle()
    {
        return getIntent().getExtras().getString("title");
    }

    protected String getKey()
    {
        return getIntent().getExtras().getString("key");
    }

    protected boolean isReplaceCariageReturn()
    {
        // Defaults to false when the extra is absent, so content is shown unchanged.
        return getIntent().getExtras().getBoolean("replaceCariageReturn", false);
    }

    private void initContent()
    {
        // May be null; only a non-null anchor installs the jumping WebViewClient.
        final String anchor = IntentUtils.getStringExtra(getIntent(), "anchor");
        asyncApi.siteContent(getKey(), new ProgressIndeterminateCallback<SiteContent>(this)
        {
            @Override
            public void onSuccess(SiteContent result)
            {
                if (anchor != null)
                {
                    // jump to the anchor once, after the content has been rendered
                    content.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                            super.onPageFinished(view, url);
                            if (!anchorCallback)
                            {
                                view.loadUrl(buildBaseURL(anchor));
                                anchorCallback = true;
                            }
                        }
                    });
                }
                content.loadDataWithBaseURL(buildBaseURL(null), formatContent(result.getContent()), "text/html", "utf-8", null);
                initLinks(linksText);
            }
        });
    }

    private String formatContent(String content)
    {
        if (isReplaceCariageReturn())
        {
            // Only CRLF pairs become line breaks; a bare "\n" is left as is, for example
            // "a\r\nb\nc" becomes "a<br/>b\nc".
            return content.replaceAll("\r\n", "<br/>");
        }
        else
        {
            return content;
        }
    }

    private String buildBaseURL(String anchor)
    {
        if (anchor == null)
        {
            return String.format("app://site_content/%s", getKey());
        }
        return String.format("app://site_content/%s#%s", getKey(), anchor);
    }
}
