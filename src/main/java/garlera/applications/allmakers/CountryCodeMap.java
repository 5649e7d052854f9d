package garlera.applications.allmakers;

import java.util.HashMap;

/**
 * Maps two-letter country codes to numeric ids; later puts of the same key overwrite earlier ones.
 */
@SuppressWarnings("serial")
final class CountryCodeMap extends HashMap<String, Integer> {

  CountryCodeMap() {

     super();

     put("US", 198); // "United States"));
     put("DE", 72); // "Germany"));
     put("CN", 41); // "China"));
     put("TW", 182); // "Taiwan"));
     put("CZ", 51); // "Czech Republic"));
     put("BE", 20); // "Belgium"));
     put("NL", 136); // "Netherlands"));
     put("AU", 12); // "Australia"));
     put("GB", 74); // United Kingdom"));
     put("CA", 35); // "Canada"));
     put("NZ", 139); // "New Zealand"));
     put("SG", 170); // "Singapore"));

     // Duplicate of the earlier CA entry with the same value, so the map is unchanged.
     put("CA", 35); // "Canada"));
     put("FR", 66); // "France"));

     put("CH", 180); // "Switzerland"));
     put("AT", 13); // "Austria"));

     put("LI", 110); // "Liechtenstein"));
     // Duplicate of the earlier CH entry with the same value.
     put("CH", 180); // "Switzerland"));

     put("IT", 95); // "Italy"));

     put("JP", 97); // "Japan"));
     put("KR", 102); // "Korea, Republic of"));
     put("PL", 154); // "Poland"));
     put("RU", 160); // "Russia"));
     put("ES", 175); // "Spain"));

     put("EG", 58); // "Egypt (ARE)"));
     put("IL", 94); // "Israel"));

     // Bulgaria, Croatia, Denmark
     put("BG", 30); // "Bulgaria"));
     put("HR", 49); // "Croatia"));
     put("DK", 53); // "Denmark"));

     // India, Ireland, South Africa
     put("IN", 89); // "India"));
     put("IE", 93); // "Ireland"));
     put("ZA", 212); // "South Africa"));

     put("FI", 65); // "Finland"));
     put("GR", 75); // "Greece"));
     // Duplicate of the earlier IL entry with the same value.
     put("IL", 94); // "Israel"));
     put("HU", 87); // "Hungary"));
     put("ID", 90); // "Indonesia"));

     // Latvia, Lithuania, Norway
     put("LV", 105); // "Latvia"));
     put("LT", 111); // "Lithuania"));
     put("NO", 145); // "Norway"));

     put("BR", 28); // "Brazil"));
     put("PT", 155); // "Portugal"));
     put("RO", 159); // "Romania"));
     // Serbia maps to 0, unlike the other entries.
     put("RS", 0); // "Serbia"));
     put("SK", 171); // "Slovakia"));
     put("SI", 172); // "Slovenia"));
     put("SE", 179); // "Sweden"));
     put("PH", 153); // "Philippines"));
     put("TH", 185); // "Thailand"));
     put("TR", 190); // "Turkey"));
     put("UA", 195); // "Ukraine"));
     put("VN", 204); // "Vietnam"));

  }

}
