package player.az.mobi.utils;

public class Constants {

    //ADV TYPE
    public static int ADV_TYPE_ADMOB = 1;
    public static int ADV_TYPE_STARTAPP = 2;
    public static int ADV_TYPE_ADS = ADV_TYPE_ADMOB;

}
