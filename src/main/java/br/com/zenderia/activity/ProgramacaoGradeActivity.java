package br.com.zenderia.activity;

/**
 * Grade da programacao do dia: a URL "url_feed" numa WebView, como os detalhes do feed.
 */
public class ProgramacaoGradeActivity extends FacebookfeedDetailsActivity {
}
