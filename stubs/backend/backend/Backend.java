// Stand-in for the app's REST backend and the outside services it calls (country lookup, loyalty
// service, SMS gateway), which can't be had: the JDK's HTTP server on 127.0.0.1, serving the
// endpoints and JSON shapes the app's callers use, over in-memory data loaded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start()}, point the system property "nalaas.hostname" at {@link #url()}, and
 * {@link #stop()} when done. {@link #data} holds everything the app reads and changes; requests are
 * served while holding this object's lock, so a test that reads {@code data} while the app runs can
 * synchronize on the Backend.
 */
public class Backend {

    private static final long DUPLICATE_ORDER_WINDOW_MS = 60000;

    public final Data data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new Gson();
    /** Customer id and request body of a recent order placement, to its order id and time. */
    private final Map<String, long[]> recentOrders = new HashMap<>();
    /** A reply a test sets for a request path, given in place of the backend's own. */
    public final Map<String, JsonObject> replies = new ConcurrentHashMap<>();

    private Backend(Data data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Loads the seed and starts serving on a port the system chooses. */
    public static Backend start() {
        try (Reader reader = new InputStreamReader(Backend.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new Backend(new Gson().fromJson(reader, Data.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value for "nalaas.hostname". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                serveFile(ex, path.substring(1));
                return;
            }
            if (replies.containsKey(path)) {
                send(ex, 200, replies.get(path));
                return;
            }
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String bodyText = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String[] s = path.substring(1).split("/", -1);
            JsonObject reply;
            synchronized (this) {
                reply = route(ex, ex.getRequestMethod(), s, query, bodyText);
            }
            if (reply == null) {
                send(ex, 404, code(404));
            } else {
                send(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, code(500));
        } finally {
            ex.close();
        }
    }

    private JsonObject route(HttpExchange ex, String method, String[] s, Map<String, String> query, String bodyText) {
        String s0 = s[0];
        String s1 = s.length > 1 ? s[1] : "";
        if (s0.equals("api")) {
            JsonObject body = parseBody(bodyText);
            if (s1.equals("login") && method.equals("POST")) {
                return login(body);
            }
            String token = query.get("access_token");
            if (token == null) {
                token = ex.getRequestHeaders().getFirst("access_token");
            }
            if (token == null || !data.tokens.contains(token)) {
                return code(401);
            }
            return api(method, s, body, bodyText);
        }
        if (s0.equals("country") && s1.equals("lookup")) {
            return country();
        }
        if (s0.equals("loyalty")) {
            if (s1.equals("insertCustomer")) {
                return loyaltyInsert(query);
            }
            if (s1.equals("getCustomerDetails")) {
                return loyaltyFetch(query);
            }
            if (s1.equals("insertTransaction")) {
                return loyaltyTransaction(query);
            }
        }
        if (s0.equals("sms") && s1.equals("sendhttp.php")) {
            return sendSms(query);
        }
        return null;
    }

    private JsonObject api(String method, String[] s, JsonObject body, String bodyText) {
        int n = s.length;
        if (n < 2) {
            return null;
        }
        String r = s[1];
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        boolean put = method.equals("PUT");
        if (n == 2) {
            if (get && r.equals("settings")) return settings();
            if (get && r.equals("sidemenu")) return list(gson.toJsonTree(data.sidemenu).getAsJsonArray());
            if (get && r.equals("offers")) return offers();
            if (get && r.equals("cities")) return cities();
            if (get && r.equals("stores")) return stores();
            if (get && r.equals("product")) return products(allProducts());
            if (get && r.equals("discount")) return discounts(allProducts());
            if (get && r.equals("tax")) return list(gson.toJsonTree(data.taxes).getAsJsonArray());
            if (get && r.equals("orderstatus")) return orderWindow();
            if (post && r.equals("coupon")) return coupon(body);
            if (post && r.equals("gcmregister")) return registerPush(body);
            if (post && r.equals("sendmail")) return sendMail(body);
            if (post && r.equals("feedback")) return feedback(body);
        }
        if (get && r.equals("banner") && n == 3) return banners(toInt(s[2]));
        if (r.equals("store") && n >= 4) {
            Data.Store store = store(toInt(s[2]));
            if (get && n == 4 && s[3].equals("category")) return storeCategories(store);
            if (get && n == 6 && s[3].equals("category") && s[5].equals("product")) return storeProducts(store, toInt(s[4]));
            if (get && n == 4 && s[3].equals("productsearch")) return searchCatalogue(store);
        }
        if (get && r.equals("category") && n >= 4 && s[3].equals("product")) {
            if (n == 4) return products(categoryProducts(toInt(s[2])));
            if (n == 5 && s[4].equals("discount")) return discounts(categoryProducts(toInt(s[2])));
        }
        if (r.equals("product") && n == 3) {
            if (post && s[2].equals("list")) return cartProducts(bodyText);
            if (get) return productById(toInt(s[2]));
        }
        if (put && r.equals("order") && n == 3) return updateOrder(toInt(s[2]), body);
        if (r.equals("customer")) return customerRoutes(method, s, body, bodyText);
        return null;
    }

    private JsonObject customerRoutes(String method, String[] s, JsonObject body, String bodyText) {
        int n = s.length;
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        boolean put = method.equals("PUT");
        if (n == 2 && post) return register(body);
        if (n < 3) return null;
        String s2 = s[2];
        if (n == 3 && post && s2.equals("signin")) return signin(body);
        if (n == 4 && get && s2.equals("email")) return profileList(customerByEmail(s[3]));
        if (n == 4 && get && s2.equals("mobile")) return profileList(customerByMobile(s[3]));
        if (n == 4 && put && s2.equals("address")) return setDefaultAddress(customer(toInt(s[3])), body);
        Data.Customer c = customer(toInt(s2));
        if (n == 3 && get) return profileList(c);
        if (n == 3 && put) return updateCustomer(c, body);
        String s3 = s[3];
        if (n == 4 && get && s3.equals("address")) return addresses(c);
        if (n == 4 && post && s3.equals("address")) return addAddress(c, body);
        if (n == 5 && get && s3.equals("address")) return oneAddress(c, toInt(s[4]));
        if (n == 4 && get && s3.equals("orderhistory")) return orderHistory(c);
        if (n == 4 && post && s3.equals("order")) return placeOrder(c, body, bodyText);
        return null;
    }

    // ---------------------------------------------------------------- app login, settings, home

    private JsonObject login(JsonObject body) {
        String email = str(body, "email_id");
        String password = str(body, "password");
        for (Data.AppUser user : data.app_users) {
            if (user.email_id.equals(email) && user.password.equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                data.tokens.add(token);
                JsonObject o = code(0);
                o.addProperty("token", token);
                return o;
            }
        }
        return message(100, "Invalid application credentials");
    }

    private JsonObject settings() {
        JsonArray rows = new JsonArray();
        for (Data.Setting setting : data.settings) {
            JsonObject row = new JsonObject();
            row.addProperty("id", setting.id);
            row.addProperty("skey", setting.skey);
            row.addProperty("svalue", setting.svalue.isJsonPrimitive() ? setting.svalue.getAsString() : setting.svalue.toString());
            row.addProperty("last_update_timestamp", setting.last_update_timestamp);
            row.addProperty("status", setting.status);
            row.addProperty("stype", setting.stype);
            row.addProperty("sextra", text(setting.sextra));
            rows.add(row);
        }
        return list(rows);
    }

    private JsonObject banners(int row) {
        List<Data.Banner> found = new ArrayList<>();
        for (Data.Banner banner : data.banners) {
            if (banner.row == row) {
                found.add(banner);
            }
        }
        return bannerList(found);
    }

    private JsonObject offers() {
        return bannerList(data.offers);
    }

    private JsonObject bannerList(List<Data.Banner> banners) {
        JsonArray rows = new JsonArray();
        for (Data.Banner banner : banners) {
            JsonObject o = new JsonObject();
            o.addProperty("banner_image_id", banner.banner_image_id);
            o.addProperty("image", banner.image);
            o.addProperty("name", banner.name);
            rows.add(o);
        }
        return rows.size() > 0 ? list(rows) : list(100, rows);
    }

    private JsonObject country() {
        JsonArray countries = new JsonArray();
        countries.add(data.default_country);
        JsonObject o = code(0);
        o.add("country", countries);
        return o;
    }

    private JsonObject registerPush(JsonObject body) {
        Data.Registration registration = null;
        String uniqueId = str(body, "unique_id");
        for (Data.Registration r : data.registrations) {
            if (uniqueId != null && uniqueId.equals(r.unique_id)) {
                registration = r;
            }
        }
        if (registration == null) {
            registration = new Data.Registration();
            data.registrations.add(registration);
        }
        registration.unique_id = uniqueId;
        registration.regid = str(body, "regid");
        registration.country = str(body, "country");
        registration.app_name = str(body, "app_name");
        registration.platform = str(body, "platform");
        return code(0);
    }

    // ---------------------------------------------------------------- stores and catalogue

    private JsonObject cities() {
        JsonArray rows = new JsonArray();
        for (Data.City city : data.cities) {
            JsonObject o = new JsonObject();
            o.addProperty("id", city.id);
            o.addProperty("name", city.name);
            rows.add(o);
        }
        return list(rows);
    }

    private JsonObject stores() {
        JsonArray rows = new JsonArray();
        for (Data.Store store : data.stores) {
            JsonObject o = new JsonObject();
            o.addProperty("store_id", store.store_id);
            o.addProperty("name", store.name);
            o.addProperty("city", store.city);
            o.addProperty("url", store.url);
            rows.add(o);
        }
        return list(rows);
    }

    private Data.Store store(int id) {
        for (Data.Store store : data.stores) {
            if (store.store_id == id) {
                return store;
            }
        }
        return null;
    }

    private List<Data.Category> categoriesOf(Data.Store store) {
        List<Data.Category> found = new ArrayList<>();
        for (Data.Category category : data.categories) {
            if (store != null && category.status == 1 && category.store_ids.contains(store.store_id)) {
                found.add(category);
            }
        }
        return found;
    }

    private JsonObject storeCategories(Data.Store store) {
        JsonArray rows = new JsonArray();
        for (Data.Category category : categoriesOf(store)) {
            JsonObject o = new JsonObject();
            o.addProperty("category_id", category.category_id);
            o.addProperty("image", category.image);
            o.addProperty("parent_id", category.parent_id);
            o.addProperty("top", category.top);
            o.addProperty("column", category.column);
            o.addProperty("sort_order", category.sort_order);
            o.addProperty("status", category.status);
            o.addProperty("last_updated", category.last_updated);
            o.addProperty("title", category.title);
            o.addProperty("language_id", category.language_id);
            rows.add(o);
        }
        return list(rows);
    }

    /** Category 999 is the store's "today's special"; other categories must belong to the store. */
    private JsonObject storeProducts(Data.Store store, int categoryId) {
        List<Data.Product> found = new ArrayList<>();
        if (store != null && categoryId == 999) {
            for (Integer id : store.specials) {
                found.add(product(id));
            }
        } else {
            for (Data.Category category : categoriesOf(store)) {
                if (category.category_id == categoryId) {
                    found = categoryProducts(categoryId);
                }
            }
        }
        return products(found);
    }

    private List<Data.Product> storeCatalogue(Data.Store store) {
        Set<Integer> categoryIds = new HashSet<>();
        for (Data.Category category : categoriesOf(store)) {
            categoryIds.add(category.category_id);
        }
        List<Data.Product> found = new ArrayList<>();
        for (Data.Product product : data.products) {
            boolean inStore = store != null && store.specials.contains(product.product_id);
            for (Integer id : product.category_ids) {
                inStore |= categoryIds.contains(id);
            }
            if (inStore) {
                found.add(product);
            }
        }
        return found;
    }

    private JsonObject searchCatalogue(Data.Store store) {
        JsonArray rows = new JsonArray();
        for (Data.Product product : storeCatalogue(store)) {
            JsonObject o = new JsonObject();
            o.addProperty("name", product.name);
            o.addProperty("price", product.price);
            o.addProperty("product_id", product.product_id);
            rows.add(o);
        }
        return list(rows);
    }

    private List<Data.Product> allProducts() {
        return data.products;
    }

    private List<Data.Product> categoryProducts(int categoryId) {
        List<Data.Product> found = new ArrayList<>();
        for (Data.Product product : data.products) {
            if (product.category_ids.contains(categoryId)) {
                found.add(product);
            }
        }
        return found;
    }

    private Data.Product product(int id) {
        for (Data.Product product : data.products) {
            if (product.product_id == id) {
                return product;
            }
        }
        return null;
    }

    private JsonObject productJson(Data.Product product) {
        JsonObject o = new JsonObject();
        o.addProperty("product_id", product.product_id);
        o.addProperty("name", product.name);
        o.addProperty("image", product.image);
        o.addProperty("price", product.price);
        return o;
    }

    /** An empty list answers code 1, which the product screens show as "no product found". */
    private JsonObject products(List<Data.Product> products) {
        JsonArray rows = new JsonArray();
        for (Data.Product product : products) {
            rows.add(productJson(product));
        }
        return rows.size() > 0 ? list(rows) : list(1, rows);
    }

    private JsonObject productById(int id) {
        List<Data.Product> found = new ArrayList<>();
        if (product(id) != null) {
            found.add(product(id));
        }
        return products(found);
    }

    private JsonObject discounts(List<Data.Product> products) {
        JsonArray rows = new JsonArray();
        for (Data.Product product : products) {
            if (product.discount > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("product_id", product.product_id);
                o.addProperty("discount", product.discount);
                o.addProperty("discount_price", round(product.price * (100 - product.discount) / 100));
                rows.add(o);
            }
        }
        return list(rows);
    }

    // ---------------------------------------------------------------- checkout

    /** Code 100 when any id is unknown: the app then clears its cart. */
    private JsonObject cartProducts(String bodyText) {
        JsonElement ids;
        try {
            ids = JsonParser.parseString(bodyText);
        } catch (RuntimeException e) {
            ids = null;
        }
        if (ids == null || !ids.isJsonArray()) {
            return message(100, "Cart is not valid");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            Data.Product product = product(toInt(id.getAsString()));
            if (product == null) {
                return message(100, "Cart is not valid");
            }
            rows.add(productJson(product));
        }
        return list(rows);
    }

    private JsonObject orderWindow() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        boolean open = minute >= minutes(data.order_hours.open) && minute < minutes(data.order_hours.close);
        return message(0, open ? "true" : "false");
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Code 100 is "processed": the message is shown and damount (0 when refused) applied. */
    private JsonObject coupon(JsonObject body) {
        String code = str(body, "voucher_code");
        double total = dbl(body, "total_amount");
        Data.Coupon coupon = null;
        for (Data.Coupon c : data.coupons) {
            if (code != null && c.status == 1 && c.code.equalsIgnoreCase(code.trim())) {
                coupon = c;
            }
        }
        JsonObject o;
        double amount = 0;
        if (coupon == null) {
            o = message(100, "Invalid coupon");
        } else if (total < coupon.min_total) {
            o = message(100, "This coupon needs a minimum order of " + coupon.min_total);
        } else {
            amount = coupon.type.equals("percent") ? round(total * coupon.value / 100) : Math.min(coupon.value, total);
            o = message(100, "Coupon applied");
        }
        o.addProperty("damount", amount);
        return o;
    }

    // ---------------------------------------------------------------- orders

    private JsonObject placeOrder(Data.Customer c, JsonObject body, String bodyText) {
        if (c == null) {
            return message(100, "Customer not found");
        }
        String key = c.customer_id + "|" + bodyText;
        long[] recent = recentOrders.get(key);
        if (recent != null && System.currentTimeMillis() - recent[1] < DUPLICATE_ORDER_WINDOW_MS) {
            JsonObject o = code(200);
            o.addProperty("order_id", (int) recent[0]);
            return o;
        }
        JsonElement items = get(body, "aie_m_product_list");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            return message(100, "The order has no products");
        }
        Data.Order order = new Data.Order();
        for (JsonElement item : items.getAsJsonArray()) {
            JsonObject line = item.getAsJsonObject();
            Data.Product product = product(intOf(line, "product_id"));
            int quantity = intOf(line, "quantity");
            if (product == null || quantity <= 0) {
                return message(100, "Product not available");
            }
            Data.OrderLine orderLine = new Data.OrderLine();
            orderLine.product_id = product.product_id;
            orderLine.name = product.name;
            orderLine.quantity = quantity;
            orderLine.price = product.price;
            order.lines.add(orderLine);
            order.sub_total = round(order.sub_total + product.price * quantity);
        }
        int orderId = 0;
        int invoiceNo = 1000;
        for (Data.Order o : data.orders) {
            orderId = Math.max(orderId, o.order_id);
            invoiceNo = Math.max(invoiceNo, o.invoice_no);
        }
        order.order_id = orderId + 1;
        order.invoice_no = invoiceNo + 1;
        order.customer_id = c.customer_id;
        order.store_id = intOf(body, "store_id");
        Data.Store store = store(order.store_id);
        order.store_name = store != null ? store.name : str(body, "store_name");
        int addressId = intOf(body, "address_id");
        order.address_id = address(c, addressId) != null ? addressId : c.address_id;
        order.date_added = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        order.order_status_id = body.has("order_status_id") ? intOf(body, "order_status_id") : 1;
        order.payment_method = text(str(body, "payment_method"));
        order.email = str(body, "email");
        order.mobile_number = str(body, "mobile_number");
        order.ip = str(body, "ip");
        order.total = dbl(body, "total");
        order.tax = dbl(body, "tax");
        order.tax1 = dbl(body, "tax1");
        order.coupon_code = str(body, "coupon_code");
        order.coupon_discount = dbl(body, "coupon_discount");
        order.redeem_code = str(body, "redeem_code");
        order.redeem_discount = dbl(body, "redeem_discount");
        data.orders.add(order);
        recentOrders.put(key, new long[] {order.order_id, System.currentTimeMillis()});
        JsonObject o = code(200);
        o.addProperty("order_id", order.order_id);
        return o;
    }

    /** Status 1 after an online payment marks the order paid. */
    private JsonObject updateOrder(int orderId, JsonObject body) {
        Data.Order order = null;
        int paymentId = 5000;
        for (Data.Order o : data.orders) {
            if (o.order_id == orderId) {
                order = o;
            }
            paymentId = Math.max(paymentId, o.payment_id);
        }
        if (order == null || !body.has("order_status_id")) {
            return message(100, "Order not found");
        }
        order.order_status_id = intOf(body, "order_status_id");
        if (order.order_status_id == 1 && order.payment_id == 0) {
            order.payment_id = paymentId + 1;
        }
        return code(200);
    }

    private JsonObject orderHistory(Data.Customer c) {
        JsonArray rows = new JsonArray();
        for (int i = data.orders.size() - 1; i >= 0; i--) {
            Data.Order order = data.orders.get(i);
            if (c != null && order.customer_id == c.customer_id) {
                JsonObject o = new JsonObject();
                o.addProperty("order_id", order.order_id);
                o.addProperty("invoice_no", order.invoice_no);
                o.addProperty("date_added", order.date_added);
                o.addProperty("order_status_id", order.order_status_id);
                String status = data.order_statuses.get(String.valueOf(order.order_status_id));
                o.addProperty("order_status", status != null ? status : "Pending");
                o.addProperty("payment_id", order.payment_id);
                o.addProperty("payment_method", text(order.payment_method));
                o.addProperty("store_name", text(order.store_name));
                o.addProperty("total", order.total);
                rows.add(o);
            }
        }
        return rows.size() > 0 ? list(rows) : list(100, rows);
    }

    // ---------------------------------------------------------------- customers

    private Data.Customer customer(int id) {
        for (Data.Customer c : data.customers) {
            if (c.customer_id == id) {
                return c;
            }
        }
        return null;
    }

    private Data.Customer customerByEmail(String email) {
        for (Data.Customer c : data.customers) {
            if (c.email != null && email != null && c.email.equalsIgnoreCase(email.trim())) {
                return c;
            }
        }
        return null;
    }

    private Data.Customer customerByMobile(String mobile) {
        for (Data.Customer c : data.customers) {
            if (sameMobile(c.mobile_number, mobile)) {
                return c;
            }
        }
        return null;
    }

    /** Compares digits only; a longer number (with a country code) matches on its ending. */
    private static boolean sameMobile(String stored, String given) {
        String a = digits(stored);
        String b = digits(given);
        return !a.isEmpty() && !b.isEmpty() && (a.equals(b) || (b.length() > a.length() && b.endsWith(a)));
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private Data.Customer otherCustomerWith(Data.Customer self, String email, String mobile) {
        for (Data.Customer c : data.customers) {
            if (c != self && ((email != null && email.trim().equalsIgnoreCase(c.email)) || sameMobile(c.mobile_number, mobile))) {
                return c;
            }
        }
        return null;
    }

    private JsonObject register(JsonObject body) {
        String email = str(body, "email");
        String mobile = str(body, "mobile_number");
        if (otherCustomerWith(null, email, mobile) != null) {
            return message(100, "Email-Id or Telephone already exist");
        }
        Data.Customer c = new Data.Customer();
        for (Data.Customer other : data.customers) {
            c.customer_id = Math.max(c.customer_id, other.customer_id);
        }
        c.customer_id++;
        applyCustomer(c, body);
        data.customers.add(c);
        Data.Address address = newAddress(c);
        address.firstname = c.firstname;
        address.lastname = c.lastname;
        address.mobile_number = c.mobile_number;
        applyAddress(address, body);
        c.address_id = address.address_id;
        JsonObject o = code(200);
        o.addProperty("customer_id", c.customer_id);
        return o;
    }

    private JsonObject signin(JsonObject body) {
        String id = str(body, "email");
        String password = str(body, "password");
        Data.Customer c = id != null && id.contains("@") ? customerByEmail(id) : customerByMobile(id);
        if (c == null || c.password == null || !c.password.equals(password)) {
            return message(100, "UserName or Password Incorrect");
        }
        JsonObject row = new JsonObject();
        row.addProperty("customer_id", c.customer_id);
        row.addProperty("email", c.email);
        row.addProperty("mobile_number", c.mobile_number);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return list(rows);
    }

    /** The customer with the fields of the default address; code 100 when not registered. */
    private JsonObject profileList(Data.Customer c) {
        if (c == null) {
            return message(100, "Not registered");
        }
        JsonObject o = new JsonObject();
        o.addProperty("customer_id", c.customer_id);
        o.addProperty("firstname", text(c.firstname));
        o.addProperty("lastname", text(c.lastname));
        o.addProperty("email", text(c.email));
        o.addProperty("mobile_number", text(c.mobile_number));
        o.addProperty("password", text(c.password));
        o.addProperty("cust_DOB", text(c.cust_DOB));
        o.addProperty("gender", text(c.gender));
        o.addProperty("ip", text(c.ip));
        o.addProperty("address_id", c.address_id);
        Data.Address address = address(c, c.address_id);
        o.addProperty("address_1", address != null ? text(address.address_1) : "");
        o.addProperty("city", address != null ? text(address.city) : "");
        o.addProperty("state", address != null ? text(address.state) : "");
        o.addProperty("country", address != null ? text(address.country) : "");
        o.addProperty("land_mark", address != null ? text(address.land_mark) : "");
        o.addProperty("postcode", address != null ? text(address.postcode) : "");
        JsonArray rows = new JsonArray();
        rows.add(o);
        return list(rows);
    }

    /**
     * Absent keys stay unchanged. changedRows 0 means the new email or mobile belongs to another
     * customer; the address fields go to the address the body names (else the default one).
     */
    private JsonObject updateCustomer(Data.Customer c, JsonObject body) {
        if (c == null) {
            return message(100, "Customer not found");
        }
        JsonObject changed = new JsonObject();
        if (otherCustomerWith(c, str(body, "email"), str(body, "mobile_number")) != null) {
            changed.addProperty("changedRows", 0);
        } else {
            applyCustomer(c, body);
            Data.Address address = address(c, intOf(body, "address_id"));
            if (address == null) {
                address = address(c, c.address_id);
            }
            if (address != null) {
                applyAddress(address, body);
            }
            changed.addProperty("changedRows", 1);
        }
        JsonObject o = code(200);
        o.add("data", changed);
        return o;
    }

    private void applyCustomer(Data.Customer c, JsonObject body) {
        c.firstname = str(body, c.firstname, "firstname");
        c.lastname = str(body, c.lastname, "lastname");
        c.email = str(body, c.email, "email");
        c.mobile_number = str(body, c.mobile_number, "mobile_number");
        c.password = str(body, c.password, "password");
        c.cust_DOB = str(body, c.cust_DOB, "cust_DOB");
        c.gender = str(body, c.gender, "gender");
        c.ip = str(body, c.ip, "ip");
    }

    // ---------------------------------------------------------------- addresses

    private Data.Address address(Data.Customer c, int addressId) {
        for (Data.Address address : data.addresses) {
            if (c != null && address.customer_id == c.customer_id && address.address_id == addressId) {
                return address;
            }
        }
        return null;
    }

    private Data.Address newAddress(Data.Customer c) {
        Data.Address address = new Data.Address();
        for (Data.Address other : data.addresses) {
            address.address_id = Math.max(address.address_id, other.address_id);
        }
        address.address_id++;
        address.customer_id = c.customer_id;
        data.addresses.add(address);
        return address;
    }

    private void applyAddress(Data.Address a, JsonObject body) {
        a.firstname = str(body, a.firstname, "firstname");
        a.lastname = str(body, a.lastname, "lastname");
        a.mobile_number = str(body, a.mobile_number, "mobile_number");
        a.address_1 = str(body, a.address_1, "address_1");
        a.city = str(body, a.city, "city");
        a.state = str(body, a.state, "state");
        a.country = str(body, a.country, "country");
        a.land_mark = str(body, a.land_mark, "land_mark");
        a.postcode = str(body, a.postcode, "postcode");
    }

    private JsonObject addressJson(Data.Address a) {
        JsonObject o = new JsonObject();
        o.addProperty("address_id", a.address_id);
        o.addProperty("customer_id", a.customer_id);
        o.addProperty("firstname", text(a.firstname));
        o.addProperty("lastname", text(a.lastname));
        o.addProperty("address_1", text(a.address_1));
        o.addProperty("city", text(a.city));
        o.addProperty("state", text(a.state));
        o.addProperty("country", text(a.country));
        o.addProperty("land_mark", text(a.land_mark));
        o.addProperty("postcode", text(a.postcode));
        o.addProperty("mobile_number", text(a.mobile_number));
        return o;
    }

    /** The default address comes first. */
    private JsonObject addresses(Data.Customer c) {
        if (c == null) {
            return message(100, "Customer not found");
        }
        JsonArray rows = new JsonArray();
        Data.Address first = address(c, c.address_id);
        if (first != null) {
            rows.add(addressJson(first));
        }
        for (Data.Address address : data.addresses) {
            if (address.customer_id == c.customer_id && address != first) {
                rows.add(addressJson(address));
            }
        }
        return list(rows);
    }

    private JsonObject oneAddress(Data.Customer c, int addressId) {
        Data.Address address = address(c, addressId);
        if (address == null) {
            return message(100, "Address not found");
        }
        JsonArray rows = new JsonArray();
        rows.add(addressJson(address));
        return list(rows);
    }

    private JsonObject addAddress(Data.Customer c, JsonObject body) {
        if (c == null) {
            return message(100, "Customer not found");
        }
        Data.Address address = newAddress(c);
        applyAddress(address, body);
        if (address(c, c.address_id) == null) {
            c.address_id = address.address_id;
        }
        JsonObject inserted = new JsonObject();
        inserted.addProperty("insertId", address.address_id);
        JsonObject o = code(0);
        o.add("data", inserted);
        return o;
    }

    private JsonObject setDefaultAddress(Data.Customer c, JsonObject body) {
        int addressId = intOf(body, "address_id");
        if (address(c, addressId) == null) {
            return message(100, "Address not found");
        }
        c.address_id = addressId;
        return code(200);
    }

    // ---------------------------------------------------------------- mail and feedback

    /** Keeps the mail; code 200 when the address is not a customer's. */
    private JsonObject sendMail(JsonObject body) {
        String email = str(body, "email");
        if (customerByEmail(email) == null) {
            return message(200, "Email id is not registered");
        }
        Data.Mail mail = new Data.Mail();
        mail.email = email;
        mail.subject = str(body, "subject");
        mail.body = str(body, "body");
        data.mails.add(mail);
        return code(0);
    }

    private JsonObject feedback(JsonObject body) {
        Data.Feedback feedback = new Data.Feedback();
        feedback.customer_id = intOf(body, "customer_id");
        feedback.first_name = str(body, "first_name");
        feedback.last_name = str(body, "last_name");
        feedback.email_id = str(body, "email_id");
        feedback.contact_no = str(body, "contact_no");
        feedback.comments = str(body, "comments");
        data.feedback.add(feedback);
        return message(0, "Feedback Inserted");
    }

    // ---------------------------------------------------------------- loyalty service and SMS gateway

    private Data.LoyaltyCard card(String cardNo) {
        for (Data.LoyaltyCard card : data.loyalty_cards) {
            if (sameMobile(card.cardNo, cardNo)) {
                return card;
            }
        }
        return null;
    }

    private JsonObject loyaltyInsert(Map<String, String> query) {
        String mobile = query.get("mobile");
        if (digits(mobile).isEmpty()) {
            return status(0);
        }
        Data.LoyaltyCard card = card(mobile);
        if (card == null) {
            card = new Data.LoyaltyCard();
            card.cardNo = mobile.trim();
            data.loyalty_cards.add(card);
        }
        card.firstName = query.get("firstName");
        card.lastName = query.get("lastName");
        card.email = query.get("email");
        return status(1);
    }

    private JsonObject loyaltyFetch(Map<String, String> query) {
        Data.LoyaltyCard card = card(query.get("cardNo"));
        JsonObject o = new JsonObject();
        o.addProperty("card validation status", card != null ? 1 : 0);
        o.addProperty("current points", card != null ? card.points : 0);
        return o;
    }

    /** Records the bill and takes the redeemed points off the card. */
    private JsonObject loyaltyTransaction(Map<String, String> query) {
        Data.LoyaltyCard card = card(query.get("cardNo"));
        double redemption = toDouble(query.get("redemptionPoints"));
        if (card == null || redemption > card.points) {
            return status(0);
        }
        card.points = round(card.points - redemption);
        Data.LoyaltyTransaction transaction = new Data.LoyaltyTransaction();
        transaction.billNumber = query.get("billNumber");
        transaction.billDate = query.get("billDate");
        transaction.cardNo = card.cardNo;
        transaction.billAmtbefTax = toDouble(query.get("billAmtbefTax"));
        transaction.redemptionPoints = redemption;
        data.loyalty_transactions.add(transaction);
        return status(1);
    }

    private JsonObject sendSms(Map<String, String> query) {
        Data.Sms sms = new Data.Sms();
        sms.mobiles = query.get("mobiles");
        sms.message = query.get("message");
        sms.sender = query.get("sender");
        sms.route = query.get("route");
        data.sms.add(sms);
        JsonObject o = new JsonObject();
        o.addProperty("type", "success");
        o.addProperty("message", Integer.toHexString(data.sms.size()));
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private static JsonObject message(int code, String message) {
        JsonObject o = code(code);
        o.addProperty("data", message);
        return o;
    }

    private static JsonObject list(JsonArray rows) {
        return list(0, rows);
    }

    private static JsonObject list(int code, JsonArray rows) {
        JsonObject o = code(code);
        o.add("data", rows);
        return o;
    }

    private static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonElement get(JsonObject o, String... keys) {
        for (String key : keys) {
            if (o.has(key) && !o.get(key).isJsonNull()) {
                return o.get(key);
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return str(o, null, key);
    }

    /** The first present key's value as text, else the given default. */
    private static String str(JsonObject o, String dflt, String... keys) {
        JsonElement e = get(o, keys);
        if (e == null) {
            return dflt;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? 0 : toInt(e.getAsString());
    }

    private static double dbl(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? 0 : toDouble(e.getAsString());
    }

    /** A JSON object body, or form fields; anything else gives an empty object. */
    private static JsonObject parseBody(String text) {
        String t = text.trim();
        if (t.startsWith("{")) {
            try {
                return JsonParser.parseString(t).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
        JsonObject o = new JsonObject();
        if (!t.startsWith("[")) {
            for (Map.Entry<String, String> field : parseForm(t).entrySet()) {
                o.addProperty(field.getKey(), field.getValue());
            }
        }
        return o;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw == null) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(key), decode(value));
        }
        return fields;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        InputStream in = path.contains("..") ? null : Backend.class.getResourceAsStream("/" + path);
        if (in == null) {
            send(ex, 404, code(404));
            return;
        }
        byte[] bytes;
        try {
            bytes = readAll(in);
        } finally {
            in.close();
        }
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
