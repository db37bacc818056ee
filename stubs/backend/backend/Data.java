// Stand-in for the app's REST backend data (and the loyalty, SMS and country services' data): the
// in-memory records the backend stand-in serves, loaded from seed.json and changed by requests.
package backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Every list is public so tests can read what the app did. Field names are the wire keys. */
public class Data {
    public List<AppUser> app_users = new ArrayList<>();
    /** Access tokens issued; none expires during a run. */
    public List<String> tokens = new ArrayList<>();
    public List<Setting> settings = new ArrayList<>();
    public List<SideMenu> sidemenu = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Banner> offers = new ArrayList<>();
    public String default_country = "IN";
    public List<City> cities = new ArrayList<>();
    public List<Store> stores = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Tax> taxes = new ArrayList<>();
    public OrderHours order_hours = new OrderHours();
    public List<Coupon> coupons = new ArrayList<>();
    public List<Customer> customers = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public Map<String, String> order_statuses = new HashMap<>();
    public List<Order> orders = new ArrayList<>();
    public List<LoyaltyCard> loyalty_cards = new ArrayList<>();
    public List<LoyaltyTransaction> loyalty_transactions = new ArrayList<>();
    public List<Registration> registrations = new ArrayList<>();
    public List<Mail> mails = new ArrayList<>();
    public List<Sms> sms = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();

    public static class AppUser {
        public String email_id;
        public String password;
    }

    public static class Setting {
        public int id;
        public String skey;
        /** A JSON object in the seed, or plain text (the splash row); sent as text. */
        public JsonElement svalue;
        public String last_update_timestamp;
        public int status;
        public String stype;
        public String sextra = "";
    }

    public static class SideMenu {
        public int id;
        public String menuicon = "";
        public String menutext;
        public int parent_id;
        public int group_menu;
        public String call_program = "";
        public String call_program_parm = "";
    }

    /** Home banners (row 1 or 2) and offer images. */
    public static class Banner {
        public int banner_image_id;
        public int row;
        public String image;
        public String name;
    }

    public static class City {
        public int id;
        public String name;
    }

    public static class Store {
        public int store_id;
        public String name;
        public String city;
        public String url;
        /** Product ids of the store's "today's special" (category 999). */
        public List<Integer> specials = new ArrayList<>();
    }

    public static class Category {
        public int category_id;
        public String image;
        public int parent_id;
        public int top;
        public int column;
        public int sort_order;
        public int status;
        public String last_updated;
        public String title;
        public int language_id;
        public List<Integer> store_ids = new ArrayList<>();
    }

    public static class Product {
        public int product_id;
        public String name;
        public String image;
        public double price;
        /** Percent off; 0 for none. */
        public double discount;
        public List<Integer> category_ids = new ArrayList<>();
    }

    public static class Tax {
        /** "T" tax, "C" container charge. */
        public String type;
        public double rate;
    }

    public static class OrderHours {
        public String open = "00:00";
        public String close = "24:00";
    }

    public static class Coupon {
        public String code;
        /** "flat" (amount) or "percent". */
        public String type;
        public double value;
        public double min_total;
        public int status = 1;
    }

    public static class Customer {
        public int customer_id;
        public String firstname;
        public String lastname;
        public String email;
        public String mobile_number;
        /** The hash as the app sends it. */
        public String password;
        public String cust_DOB;
        public String gender;
        public String ip;
        public int address_id;
    }

    public static class Address {
        public int address_id;
        public int customer_id;
        public String firstname;
        public String lastname;
        public String address_1;
        public String city;
        public String state;
        public String country;
        public String land_mark;
        public String postcode;
        public String mobile_number;
    }

    public static class Order {
        public int order_id;
        public int invoice_no;
        public int customer_id;
        public int store_id;
        public String store_name;
        public int address_id;
        public String date_added;
        public int order_status_id;
        public String payment_method;
        public int payment_id;
        public String email;
        public String mobile_number;
        public String ip;
        /** The payable total the app computed. */
        public double total;
        /** The item total priced here. */
        public double sub_total;
        public double tax;
        public double tax1;
        public String coupon_code;
        public double coupon_discount;
        public String redeem_code;
        public double redeem_discount;
        public List<OrderLine> lines = new ArrayList<>();
    }

    public static class OrderLine {
        public int product_id;
        public String name;
        public int quantity;
        public double price;
    }

    /** The loyalty service's card; the card number is the mobile number. */
    public static class LoyaltyCard {
        public String cardNo;
        public String firstName;
        public String lastName;
        public String email;
        public double points;
    }

    public static class LoyaltyTransaction {
        public String billNumber;
        public String billDate;
        public String cardNo;
        public double billAmtbefTax;
        public double redemptionPoints;
    }

    public static class Registration {
        public String unique_id;
        public String regid;
        public String country;
        public String app_name;
        public String platform;
    }

    public static class Mail {
        public String email;
        public String subject;
        public String body;
    }

    /** A message the SMS gateway was asked to send. */
    public static class Sms {
        public String mobiles;
        public String message;
        public String sender;
        public String route;
    }

    public static class Feedback {
        public int customer_id;
        public String first_name;
        public String last_name;
        public String email_id;
        public String contact_no;
        public String comments;
    }
}
