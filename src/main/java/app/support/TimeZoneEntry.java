/*
 * Holds a time zone as a fractional hour offset with two labels, and also serves as a catalogue of
 * such entries. populateZones fills the instance's zones list with fixed entries from -12 to +12
 * hours. In those entries zoneId carries a descriptive GMT label and displayName an offset string
 * such as "+05:30". Both finders search that list and fall back to getCurrentZone, which builds an
 * entry from the device's default zone using its ID and short name. Until populateZones runs,
 * every lookup returns the device zone.
 */
package app.support;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeZoneEntry {
    public double offsetHours;
    public String zoneId;
    public String displayName;
    /**
     * The list is per instance and starts empty; entries made through the three-argument
     * constructor get their own empty list too.
     */
    private final List<TimeZoneEntry> zones = new ArrayList<>();

    public TimeZoneEntry() {}

    public TimeZoneEntry(double offsetHours, String zoneId, String displayName) {
        this.offsetHours = offsetHours;
        this.zoneId = zoneId;
        this.displayName = displayName;
    }

    public List<TimeZoneEntry> getZones() {
        return zones;
    }

    /**
     * A new GregorianCalendar uses the device's default zone, and the raw offset excludes daylight
     * saving. For 19,800,000 ms this gives 5 hours plus a remainder of 1,800,000 ms, or 30
     * minutes, so 5.5. For -12,600,000 ms the hours truncate to -3 and the remainder is -30
     * minutes, so -3.5.
     */
    public TimeZoneEntry getCurrentZone() {
        GregorianCalendar calendar = new GregorianCalendar();
        TimeZone timeZone = calendar.getTimeZone();
        int milliseconds = timeZone.getRawOffset();
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds - TimeUnit.HOURS.toMillis(hours));
        float currentOffset = hours + (minutes / 60.0f);
        return new TimeZoneEntry(currentOffset, timeZone.getID(), timeZone.getDisplayName(false, TimeZone.SHORT));
    }

    /**
     * Each call appends, so a second call duplicates every entry. Entries go in ascending offset
     * order, which decides which one the finders meet first.
     */
    public void populateZones() {
        zones.add(new TimeZoneEntry(-12, "(GMT -12:00) Eniwetok, Kwajalein (Marshall Islands)", "-12:00"));
        zones.add(new TimeZoneEntry(-11, "(GMT -11:00) Midway Island (US), Samoa (American Samoa)", "-11:00"));
        zones.add(new TimeZoneEntry(-10, "(GMT -10:00) Hawaii (US)", "-10:00"));
        zones.add(new TimeZoneEntry(-9, "(GMT -09:00) Alaska", "-09:00"));
        zones.add(new TimeZoneEntry(-8, "(GMT -08:00) Pacific Time (US & Canada)", "-08:00"));
        zones.add(new TimeZoneEntry(-7, "(GMT -07:00) Mountain Time (US & Canada)", "-07:00"));
        zones.add(new TimeZoneEntry(-6, "(GMT -06:00) Central Time (US & Canada), Mexico City (Mexico)", "-06:00"));
        zones.add(new TimeZoneEntry(-5, "(GMT -05:00) Eastern Time (US & Canada), Colombia, Peru, Havana", "-05:00"));
        zones.add(new TimeZoneEntry(-4, "(GMT -04:00) Atlantic Time (Canada), Caracas (Venezuela), La Paz (Bolivia)", "-04:00"));
        zones.add(new TimeZoneEntry(-3.5, "(GMT -03:30) Newfoundland (Canada)", "-03:30"));
        zones.add(new TimeZoneEntry(-3, "(GMT -03:00) Brazil, Argentina, Uruguay, Falklands, Atlantic", "-03:00"));
        zones.add(new TimeZoneEntry(-2, "(GMT -02:00) Mid-Atlantic (Azores, Portugal)", "-02:00"));
        zones.add(new TimeZoneEntry(-1, "(GMT -01:00) Azores (Portugal), Cape Verde", "-01:00"));
        zones.add(new TimeZoneEntry(0, "(GMT +00:00) London (UK), Ghana, Morocco, Abidjan (Côte d'Ivoire)", "+00:00"));
        zones.add(new TimeZoneEntry(1, "(GMT +01:00) France, Nigeria, Algeria, Tunisia, West Africa", "+01:00"));
        zones.add(new TimeZoneEntry(2, "(GMT +02:00) Egypt, South Africa, Libya, Zimbabwe, Berlin", "+02:00"));
        zones.add(new TimeZoneEntry(3, "(GMT +03:00) Kenya, Uganda, Iraq, Saudi Arabia, East Africa, Middle East", "+03:00"));
        zones.add(new TimeZoneEntry(3.5, "(GMT +03:30) Tehran (Iran)", "+03:30"));
        zones.add(new TimeZoneEntry(4, "(GMT +04:00) Abu Dhabi (UAE), Somalia, Mauritius", "+04:00"));
        zones.add(new TimeZoneEntry(4.5, "(GMT +04:30) Kabul (Afghanistan)", "+04:30"));
        zones.add(new TimeZoneEntry(5, "(GMT +05:00) Islamabad (Pakistan), Karachi (Pakistan), Tashkent (Uzbekistan)", "+05:00"));
        zones.add(new TimeZoneEntry(5.5, "(GMT +05:30) Mumbai (India), Delhi (India), Colombo (Sri Lanka)", "+05:30"));
        zones.add(new TimeZoneEntry(5.75, "(GMT +05:45) Kathmandu (Nepal)", "+05:45"));
        zones.add(new TimeZoneEntry(6, "(GMT +06:00) Dhaka (Bangladesh), Almaty (Kazakhstan)", "+06:00"));
        zones.add(new TimeZoneEntry(6.5, "(GMT +06:30) Yangon (Myanmar), Cocos Islands (Australia)", "+06:30"));
        zones.add(new TimeZoneEntry(7, "(GMT +07:00) Bangkok (Thailand), Hanoi (Vietnam), Jakarta (Indonesia)", "+07:00"));
        zones.add(new TimeZoneEntry(8, "(GMT +08:00) Kuala Lumpur, Manila, Singapore, China, Australia, Hong Kong", "+08:00"));
        zones.add(new TimeZoneEntry(9, "(GMT +09:00) Tokyo (Japan), Seoul (South Korea), Yakutsk (Russia)", "+09:00"));
        zones.add(new TimeZoneEntry(9.5, "(GMT +09:30) Adelaide (Australia), Darwin (Australia)", "+09:30"));
        zones.add(new TimeZoneEntry(10, "(GMT +10:00) Sydney (Australia), Guam (US), Vladivostok (Russia)", "+10:00"));
        zones.add(new TimeZoneEntry(11, "(GMT +11:00) Magadan (Russia), Honiara (Solomon Islands)", "+11:00"));
        zones.add(new TimeZoneEntry(12, "(GMT +12:00) Auckland (New Zealand), Suva (Fiji), Kamchatka (Russia)", "+12:00"));
    }

    public TimeZoneEntry findByDisplayName(String displayName) {
        for (TimeZoneEntry entry : zones) {
            // Matches by substring, so the first entry in list order whose displayName contains
            // the text wins: "+05" returns the +05:00 entry before +05:30.
            if (entry.displayName.contains(displayName)) {
                return entry;
            }
        }
        return getCurrentZone();
    }

    public TimeZoneEntry findByOffset(double offset) {
        for (TimeZoneEntry entry : zones) {
            // Exact double comparison works for the listed offsets because halves and quarters
            // such as 5.75 are represented exactly. A value like 5.7 finds nothing and falls back
            // to the device zone.
            if (entry.offsetHours == offset) {
                return entry;
            }
        }
        return getCurrentZone();
    }
}
