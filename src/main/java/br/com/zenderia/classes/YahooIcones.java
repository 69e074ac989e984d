package br.com.zenderia.classes;

import java.util.Calendar;

/**
 * Esta clase definir o icones do background de forma estatica.
 * Basicamente esta classe ira conter varias condicoes
 * a respeito dos climas e clima.
 */
public class YahooIcones{
	/**
	 * Chooses the suffix table. BGS follows the night rule, while ICONS never does.
	 */
	public static final int BGS = 0;
	public static final int ICONS = 1;
	/**
	 * Definir o icones conforme o data atual;
	 * retornara a partir deste metodo o path do icones;
	 * 
	 * 
	 * @param stringName - Nome descrito do tempo
	 * @return nome recuperado do icones atraves de uma condicional
	 */
	public static String geyImagesName(String stringName, int type){
		
		// stringName must be non-null and upper case, because matching uses exact equals. The
		// suffix is appended to "bg" or "icon" to name a drawable.
		Calendar c = Calendar.getInstance();
		int datehour = c.get(Calendar.HOUR_OF_DAY);
		
		// Daytime is hours 8 to 18 inclusive. Outside it, backgrounds get "_noite", while icons
		// are still chosen by name.
		if((datehour > 7 && datehour < 19) || type == ICONS){
			// Branches are checked in order and the first match wins. Names listed twice, like
			// "SCATTERED THUNDERSTORMS" and "PM THUNDERSTORMS", take the earlier branch's suffix.
			// Unknown names get "_chuva".
			if(stringName.equals("AM THUNDERSTORMS")||
					stringName.equals("THUNDERSTORMS EARLY")||
					stringName.equals("CHANCE OF STORN")||
					stringName.equals("ISOLATED THUNDERSTORMS")||
					stringName.equals("THUNDER IN THE VICINITY")||
					stringName.equals("SCATTERED THUNDERSTORMS")||
					stringName.equals("THUNDER")){
				/**
				 * Tempo: Trovoadas
				 */
				return "_chuva";
			}else if(stringName.equals("CHANCE OF RAIN")||
					stringName.equals("AM SHOWERS")||
					stringName.equals("CHANCE OF SHOWER")||
					stringName.equals("FEW SHOWERS")||
					stringName.equals("SCATTERED SHOWERS")||
					stringName.equals("SHOWERS 2")||
					stringName.equals("SHOWERS")||
					stringName.equals("CHANCE OF RAIN")||
					stringName.equals("PM SHOWERS")||
					stringName.equals("WEATHER CHANCERAIN")||
					stringName.equals("WEATHER CHANCESHOWER")||
					stringName.equals("SHOWERS IN THE VICINITY")){
				/**
				 * Tempo: Chuva
				 */
				return "_chuva";
			}else if(stringName.equals("WEATHER MOSTLYSUNNY N")||
					stringName.equals("WEATHER SUNNY N")||
					stringName.equals("CLEAR")||
					stringName.equals("SUNNY")||
					stringName.equals("FAIR")||
					stringName.equals("SUNNY/WIND")||
					stringName.equals("MOSTLY CLEAR")||
					stringName.equals("MOSTLY SUNNY")||
					stringName.equals("PARTLY SUNNY")||
					stringName.equals("AM CLOUDS/PM SUN")||
					stringName.equals("MOSTLY SUNNY/WIND")||
					stringName.equals("HAZE")){
				/**
				 * Tempo: Ensolarado
				 */
				return "_sol";
			}else if(stringName.equals("FOG")||
					stringName.equals("MOSTLY CLOUDY/WIND")||
					stringName.equals("CLOUDY")||
					stringName.equals("MOSTLY CLOUDY")){
				/**
				 * Tempo: Nublado
				 */
				return "_nublado";
			}else if(stringName.equals("CLOUDS EARLY/CLEARING LATE")||
					stringName.equals("PARTLY CLOUDY")||
					stringName.equals("WEATHER MOSTLYCLOUDY N")){
				/**
				 * Tempo: parcialmente nublado
				 */
				return "_sol";
			}else if(stringName.equals("CLOUDY RAIN")||
					stringName.equals("DRIZZLE")||
					stringName.equals("LIGHT RAIN")||
					stringName.equals("RAIN")||
					stringName.equals("SCATTERED THUNDERSTORMS")||
					stringName.equals("SLIGHT DRIZZLE")||
					stringName.equals("THUNDERSTORMS")||
					stringName.equals("THUNDERSTORM")||
					stringName.equals("THUNDERSHOWERS")||
					stringName.equals("PM THUNDERSTORMS")||
					stringName.equals("LIGHT DRIZZLE")||
					stringName.equals("LIGHT RAIN WITH THUNDER")||
					stringName.equals("SHOWERS/WIND")||
					stringName.equals("RAIN/THUNDER")){
				/**
				 * Tempo: Temporal
				 */
				return "_chuva";
			}else if(stringName.equals("STORM")||
					stringName.equals("WEATHER CHANCETHUNDERSTORM N")||
					stringName.equals("PM THUNDERSTORMS")){ 
				/**
				 * Tempo: Temporaral
				 */
				return "_chuva";
			}else{
				/**
				 * Tempo: sem dados
				 */
				return "_chuva";
			}
		}else{
			return "_noite";
		}
	}
}
