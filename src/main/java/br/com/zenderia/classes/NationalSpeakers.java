/*
 * Holds a national speaker's name, state and id. isSection returns false, unlike
 * SectionNacSpeakers, so a list of ItemsSpeakers can tell speaker rows from section headers.
 */
package br.com.zenderia.classes;

/**
 * Classe usada para armazenar dados para as celular da list
 */
public class NationalSpeakers implements ItemsSpeakers{
	
	private String mNameSpeakers;
	private String mStateSpeakers;
	private String mIdSpeakers;
	
	/**
	 * The arguments are taken in the order name, state, id.
	 */
	public NationalSpeakers(String name, String nameState, String id){
		mNameSpeakers = name;
		mStateSpeakers = nameState;
		mIdSpeakers = id;
	}
	
	public String getNameSpeakers(){
		return mNameSpeakers;
	}
	
	public String getStateSpeakers(){
		return mStateSpeakers;
	}
	public String getIdSpeakers(){
		return mIdSpeakers;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
