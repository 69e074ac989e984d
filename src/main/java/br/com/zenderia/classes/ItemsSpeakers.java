package br.com.zenderia.classes;

/**
 * <b>Interface::</b> classe de abstracao, servindo para padronizar e separa os classes;
 * 
 * Item do layout lisview 
 * @see ListNationalSpeakersAdapter.java
 * 
 *
 */
public interface ItemsSpeakers {

	/**
	 * Lets one list mix header rows (true) and speaker rows (false).
	 */
	public boolean isSection();
	
}
