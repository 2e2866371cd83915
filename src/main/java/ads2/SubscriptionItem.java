/*
 * Turns a Play SkuDetails into display fields. The period string gives the month count, the price
 * is divided into a per-month currency string, and a title and a "price / unit" summary are
 * chosen. The recommended SKU is marked as a free trial. The Context for the string resources
 * comes from AppContext.
 */
package ads2;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;

public class SubscriptionItem {
    /**
     * Characters kept when pulling the number out of the period string.
     */
    public static final String DIGITS_AND_DOT = "0123456789.";

    public String type;//订阅|内购
    public String sku;//SKU ID

    public String priceText;
    public String summary;

    public String title;
    public String periodText;

    public int months;

    public boolean isTrialOffer;
    public boolean isFreeTrial;

    public SubscriptionItem() {

    }

    public SubscriptionItem(SkuDetails item) {
        if (item == null) {
            throw new IllegalArgumentException("skuDetails is null");
        }

        Context context = AppContext.getContext();

        type = item.getType();
        sku = item.getSku();

        // This must run before formatPrice and the title choice, since it sets months and
        // periodText.
        months = parsePeriodMonths(item);
        priceText = formatPrice(item, months);

        // The recommendation check takes precedence over the month count.
        if (TextUtils.equals(sku, SubscribePrefs.getRecommendSubscription())) {
            isFreeTrial = true;
            isTrialOffer = true;
            title = context.getString(R.string.three_day_free_trial);
        } else if (months == 1) {
            title = context.getString(R.string.one_month);
        } else {
            title = String.format(context.getString(R.string.other_months), periodText);
        }
        // A month count of 0 means the period could not be read, and the suffix then uses
        // periodText, which holds the raw period string or null.
        String suffix = months == 0 ? String.format(context.getString(R.string.other_months), periodText) : context.getString(R.string.unit_month);
        summary = String.format("%1$s / %2$s", priceText, suffix);
    }

    /**
     * Keeps digits and dots, then scales by the last character. For example, "P3M" gives 3 months
     * and periodText "3", and "P1Y" gives 12 months and periodText "12". "P1W" throws, leaving
     * months at 0 and periodText "P1W".
     */
    private int parsePeriodMonths(SkuDetails item) {
        int months = 0;

        String period = item.getSubscriptionPeriod();
        if (TextUtils.isEmpty(period)) {
            periodText = period;
            return months;
        }

        StringBuilder builder = new StringBuilder();
        char[] array = period.toCharArray();

        String suffix = period.substring(period.length() - 1);
        for (int i = 0; i < array.length; i++) {
            if (DIGITS_AND_DOT.indexOf(array[i]) != -1) {
                builder.append(array[i]);
            }
        }

        try {
            periodText = builder.toString();
            int number = Integer.valueOf(periodText);
            if (TextUtils.equals(suffix, "M")) {
                months = number;
            } else if (TextUtils.equals(suffix, "Y")) {
                months = number * 12;
                periodText = months + "";
            } else {
                // Any unit other than M or Y is treated as unreadable, so months stays 0.
                throw new NumberFormatException("can not calculate period, do not match pattern P3M, P1Y");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();

            periodText = period;
        }

        return months;
    }

    private String formatPrice(SkuDetails item, int months) {
        BigDecimal amount = BigDecimal.valueOf(item.getPriceAmountMicros());
        BigDecimal unit = BigDecimal.valueOf(1000000L);
        // an unknown period (0 months) shows the full price
        BigDecimal count = BigDecimal.valueOf(months > 0 ? months : 1);
        // Rounds to two places twice. For example, 29,990,000 micros over 3 months gives 29.99,
        // then 9.9967, which rounds to 10.00.
        BigDecimal result = amount.divide(unit, 2, RoundingMode.HALF_UP).divide(count, 2, RoundingMode.HALF_UP);

        // Formats in the default locale, but with the SKU's own currency code.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        numberFormat.setCurrency(Currency.getInstance(item.getPriceCurrencyCode()));
        String numberFormatValue = numberFormat.format(result.doubleValue());
        return numberFormatValue;
    }
}
