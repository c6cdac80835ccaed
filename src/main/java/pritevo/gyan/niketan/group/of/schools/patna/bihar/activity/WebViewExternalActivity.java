package pritevo.gyan.niketan.group.of.schools.patna.bihar.activity;

// The request-access page, for someone with no login yet; shown as WebViewActivity shows a page.
public class WebViewExternalActivity extends WebViewActivity {
}
