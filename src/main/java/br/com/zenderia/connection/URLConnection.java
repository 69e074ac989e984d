package br.com.zenderia.connection;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Faz a requisicao fora da thread principal e entrega o corpo da resposta ao observer na thread
 * principal. Sem parametros e um GET; com parametros, um POST de formulario com eles.
 */
public class URLConnection extends AsyncTask<Void, Void, String> {

	public interface OnObserverConnection {
		public void onFinishiConnection(String response);
		public void onErrorConnection(String response);
	}

	private List<NameValuePair> mParams;
	private String mUrl;
	private OnObserverConnection mObserver;
	private String mError;

	public URLConnection(List<NameValuePair> params, String url, OnObserverConnection observer) {
		mParams = params;
		mUrl = url;
		mObserver = observer;
	}

	/**
	 * Envia a requisicao na thread de quem chama e retorna o corpo de uma resposta 2xx. Falha de
	 * conexao ou outro status lanca IOException.
	 */
	public static String send(List<NameValuePair> params, String url) throws IOException {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 15 * 1000);

		HttpUriRequest request;
		if (params == null) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			request = post;
		}
		HttpResponse response = new DefaultHttpClient(httpParameters).execute(request);
		String body = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		int status = response.getStatusLine().getStatusCode();
		if (status < 200 || status > 299) {
			throw new IOException("HTTP " + status + " " + url);
		}
		return body;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return send(mParams, mUrl);
		} catch (Exception e) {
			mError = e.toString();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			mObserver.onFinishiConnection(result);
		} else {
			mObserver.onErrorConnection(mError);
		}
	}
}
