/*
 * Holds one international speaker's id, name, photo URL, country and flag as strings fixed at
 * construction and read through getters. SpeakersPageAdapter reads the photo URL and id from it
 * when a row is tapped.
 */
package br.com.zenderia.classes;

public class InternationalSpeakers {
	
	private String mIdSpeakers;
	private String mNameSpeakers;
	private String mCountrySpeakers;
	private String mUrlPhoto;
	private String mCountryFlag;

	/**
	 * The argument order is id, name, photo URL, country, flag, unlike the field order, so the
	 * third argument is what getUrlPhotoSpeakers returns.
	 */
	public InternationalSpeakers(String id, String name, String urlPhoto, String countrt, String flag){
		mIdSpeakers = id;
		mNameSpeakers = name;
		mUrlPhoto = urlPhoto;
		mCountrySpeakers = countrt;
		mCountryFlag = flag;
	}
	
	public String getIdSpeakers(){
		return mIdSpeakers;
	}
	
	public String getNameSpeakers(){
		return mNameSpeakers;
	}
	
	public String getUrlPhotoSpeakers(){
		return mUrlPhoto;
	}
	
	public String getCountrySpeakers(){
		return mCountrySpeakers;
	}
	
	public String getFlagSpeakers(){
		return mCountryFlag;
	}
}
