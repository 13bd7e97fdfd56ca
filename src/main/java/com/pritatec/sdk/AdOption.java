/*
 * Parses the ad setting stored as a string resource named after a position, in the form
 * type:id?option?option, and answers questions about each option. The constructor splits the
 * string once. Each getter then scans every option with its own pattern, keeps the last match and
 * falls back to a default when nothing matches. Several answers cycle through a digit or name list
 * using the position's CREATE count kept by ImplBaseMainActivity, so they depend on doCreateAd
 * having counted CREATE first.
 */
package com.pritatec.sdk;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdOption {

    private ImplBaseMainActivity mContext;
    private String mPosition;
    private String mData;
    private String mType;
    private List<String> options;

    public final static String CLOSE_PREFIX = "close>";
    /**
     * Exactly one digit follows the prefix, so close>10 still yields just 1.
     */
    public final static String CLOSE = CLOSE_PREFIX + "[\\d]";

    public final static String FULLCLICK_PREFIX = "fullclick>";
    public final static String FULLCLICK = FULLCLICK_PREFIX + "[\\d]+";

    public final static String CREATE_DELAY_PREFIX = "delay>";
    /**
     * Digits are optional here, so a bare delay> matches with an empty value.
     */
    public final static String CREATE_DELAY = CREATE_DELAY_PREFIX + "[\\d]*";

    public final static String COUNTER_ENABLE_PREFIX = "enable>";
    public final static String COUNTER_ENABLE = COUNTER_ENABLE_PREFIX + "[\\d]+";

    public final static String COUNTER_LAYOUT_PREFIX = "layout>";
    /**
     * Matches word characters and commas, read later as a comma-separated list.
     */
    public final static String COUNTER_LAYOUT = COUNTER_LAYOUT_PREFIX + "[\\w,]*";

    public final static String ERROR_ALERT_PREFIX = "error>";
    public final static String ERROR_ALERT = ERROR_ALERT_PREFIX + "[\\S]*";

    /**
     * Escaped because split takes a regex and a bare ? is a quantifier.
     */
    public final static String DOT_DATA_OPTION = "\\?";
    public final static String DOT_TYPE_DATA = ":";

    public AdOption(ImplBaseMainActivity context, String position) {
        mContext = context;
        mPosition = position;

        String content = Utils.GetResString(mContext, mPosition);
        // Only the first two colon-separated parts are used, and anything after a second colon is
        // dropped. With banner:abc?close>0?delay>500 the type is banner, the data is
        // abc?close>0?delay>500 and the options are abc, close>0 and delay>500. With no colon the
        // data is empty, and splitting it still yields one empty option, so getAdId returns an
        // empty string.
        String[] infos = content.split(DOT_TYPE_DATA);
        mType = infos[0];
        mData = infos.length > 1 ? infos[1] : "";
        options = Arrays.asList(mData.split(DOT_DATA_OPTION));
    }

    public String getPosition() {
        return mPosition;
    }

    public String getAdType() {
        return mType;
    }

    public String getAdData() {
        return mData;
    }

    public String getAdId() {
        return options.get(0);
    }

    /**
     * Reads a digit string from fullclick>, default 1, and picks the digit for the current show by
     * the position's CREATE count.
     */
    public boolean isFullclick() {
        int totalCounter = mContext.getAdCount(AdResult.CREATE, mPosition);

        String optionResult = "1";
        Pattern patternFullclick = Pattern.compile(FULLCLICK);
        for (String option : options) {
            Matcher matcher = patternFullclick.matcher(option);
            if (matcher.find()) {
                optionResult = matcher.group().substring(FULLCLICK_PREFIX.length());
            }
        }

        // Cycles through the digits: with fullclick>101 and a count of 2 the index is 1, the digit
        // is 0 and the result is false, while a count of 4 wraps back to index 0. A count of 0
        // would give index -1, so this relies on CREATE having been counted already.
        int index = (totalCounter - 1) % optionResult.length();
        boolean fullclick = '0' != optionResult.charAt(index);
        return fullclick;
    }

    public boolean isManualClose() {
        String optionResult = "1";
        Pattern patternClose = Pattern.compile(CLOSE);
        for (String option : options) {
            Matcher matcher = patternClose.matcher(option);
            if (matcher.find()) {
                optionResult = matcher.group().substring(CLOSE_PREFIX.length());
            }
        }

        // Only an explicit close>0 turns manual close off; any other digit, or no close option,
        // leaves it on.
        boolean manualClose = !(optionResult.equals("0"));
        return manualClose;
    }

    public long createDelayMillion() {
        String optionResult = "0";
        Pattern pattern = Pattern.compile(CREATE_DELAY);
        for (String opt : options) {
            Matcher matcher = pattern.matcher(opt);
            if (matcher.find()) {
                optionResult = matcher.group().substring(CREATE_DELAY_PREFIX.length());
            }
        }

        long delay = 0;
        // A bare delay> leaves an empty string and an overlong digit run overflows; either makes
        // parseLong throw, which is logged and leaves the delay at 0.
        try {
            delay = Long.parseLong(optionResult);
        } catch (Exception e) {
            MiliLog.e("createDelayMillion", e);
        }
        return delay;
    }

    public String getCounterLayout() {
        int adCounter = mContext.getAdCount(AdResult.CREATE, mPosition);

        String optionResult = "";
        Pattern patternLayout = Pattern.compile(COUNTER_LAYOUT);
        for (String option : options) {
            Matcher matcher = patternLayout.matcher(option);
            if (matcher.find()) {
                optionResult = matcher.group().substring(COUNTER_LAYOUT_PREFIX.length());
            }
        }

        // With layout>a,b,c and a count of 4 the index is 3 % 3 = 0, giving a; with no layout
        // option the single empty item is returned.
        String[] items = optionResult.split(",");
        return items[(adCounter - 1) % items.length];
    }

    public boolean isCounterEnabled() {
        int totalCounter = mContext.getAdCount(AdResult.CREATE, mPosition);

        String optionResult = "1";
        Pattern patternEnable = Pattern.compile(COUNTER_ENABLE);
        for (String option : options) {
            Matcher matcher = patternEnable.matcher(option);
            if (matcher.find()) {
                optionResult = matcher.group().substring(COUNTER_ENABLE_PREFIX.length());
            }
        }

        // Same cycling as isFullclick: enable>01 disables the first show of a position and enables
        // the second, and the pattern repeats.
        int index = (totalCounter - 1) % optionResult.length();
        boolean counterEnabled = '0' != optionResult.charAt(index);
        return counterEnabled;
    }

    public int getAdCounter() {
        return mContext.getAdCount(AdResult.CREATE, mPosition);
    }

    /**
     * Takes the text after error> up to the end of the option; it is empty when absent, which
     * doCreateAd treats as no toast.
     */
    public String getErrorString() {
        String error = "";
        Pattern pattern = Pattern.compile(ERROR_ALERT);
        for (String opt : options) {
            Matcher matcher = pattern.matcher(opt);
            if (matcher.find()) {
                error = matcher.group().substring(ERROR_ALERT_PREFIX.length());
            }
        }
        return error;
    }
}
