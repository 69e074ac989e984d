package br.com.zenderia.listeners;

import br.com.zenderia.parser.YahooParseJson;

/**
 * Callback for a request's outcome: an error code and message, or a finished flag with the parsed
 * weather result.
 */
public interface OnRequestListener<K> {
	
	public void onRequestError(final int errorCode, final String error);
	public void onRequestFinished(final boolean sucess, YahooParseJson yahooParse);
	

}
