package br.com.zenderia.classes;

/**
 * Classe usada para armazenar dados para as celular da section
 */
public class SectionNacSpeakers implements ItemsSpeakers{
	
	private String mNameSection;
	
	public SectionNacSpeakers(String name){
		mNameSection = name;
	}
	
	public String getNameSection(){
		return mNameSection;
	}

	@Override
	public boolean isSection() {
		// Always a header row in the national speakers list.
		return true;
	}

}
