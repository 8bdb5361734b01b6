package by.soldalio.evrodor.util;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Класс предоставляет методы для работы с сущностью "Цена"
 */
public class PriceUtil {

    /**
     * Возвращает значение по указанной строке цены.
     * @param price String - цена
     * @return double - значение цены
     */
    public static double getPrice(final String price){
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
        double priceValue = 0;
        try {
            priceValue = format.parse(price).doubleValue();
        } catch (ParseException e) {}

        return priceValue;
    }

    /**
     * Возвращает цену фильма, после снятия с баланса пользователя
     * @param priceValue - цена фильма
     * @param balance - баланс пользователя
     * @return long - цена после снятия с баланса
     */
    public static long getMinPrice(final long priceValue, final double balance){
        return (long) (priceValue - balance);
    }

}
