/*
 * Runs an HTTPS MockWebServer that this JVM uses as its proxy, answering checkout simulation,
 * order placement, installments, payments, order lookup and customer-document calls from in-memory
 * tables. Every request goes through answer, which checks the app key and token and hands the Host
 * and path to route; a Refusal becomes a JSON error with its status. placeOrder records an order
 * and a transaction that expects one payment. pay stores that payment once it matches the
 * expectation. gatewayCallback then sets the order's status, which order and orderStatus read
 * back.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not the commerce platform: a small in-process replacement of its checkout, payments,
 * order and Master Data servers, for the tests and the example. It serves the endpoints of
 * shared/API.md only, computing each answer from the request, its catalogue, shipping rules,
 * payment systems and customer store.
 *
 * The library's URLs stay as they are: start() makes this JVM send HTTPS through this server as a
 * tunnelling proxy (https.proxyHost and https.proxyPort) and trust its own certificate, which names
 * the three hosts (javax.net.ssl.trustStore). Start it before the first API client is created.
 */
public class StandInServer {

    public static final String ACCOUNT = "standinstore";
    public static final String APP_KEY = "standin-app-key";
    public static final String APP_TOKEN = "standin-app-token";
    /** The userId of the customer whose profile and address the store starts with. */
    public static final String USER_ID = "user-1";

    /**
     * The installment minimum, counts and interest are fixed here, while the platform takes them
     * from the store's configured payment conditions.
     */
    private static final long MIN_INSTALLMENT_VALUE = 500;

    private static class Sku {
        final String name;
        final long price;
        final int stock;

        Sku(String name, long price, int stock) {
            this.name = name;
            this.price = price;
            this.stock = stock;
        }
    }

    private static class PaymentSystem {
        final String name;
        final String group;
        final int mostInstallments;
        final int installmentsFreeOfInterest;
        /** In hundredths of a percent per installment. */
        final long interestRate;

        PaymentSystem(String name, String group, int mostInstallments, int installmentsFreeOfInterest, long interestRate) {
            this.name = name;
            this.group = group;
            this.mostInstallments = mostInstallments;
            this.installmentsFreeOfInterest = installmentsFreeOfInterest;
            this.interestRate = interestRate;
        }
    }

    private static class SlaRule {
        final String shippingEstimate;
        final long basePrice;
        final long pricePerUnit;
        final boolean deliveryWindows;

        SlaRule(String shippingEstimate, long basePrice, long pricePerUnit, boolean deliveryWindows) {
            this.shippingEstimate = shippingEstimate;
            this.basePrice = basePrice;
            this.pricePerUnit = pricePerUnit;
            this.deliveryWindows = deliveryWindows;
        }
    }

    /**
     * The catalogue, payment systems and shipping rules are fixed by the constructor instead of
     * being read from a store's configuration as on the platform.
     */
    private final Map<String, Sku> catalogue = new LinkedHashMap<>();
    private final Map<String, PaymentSystem> paymentSystems = new LinkedHashMap<>();
    private final Map<String, SlaRule> slaRules = new LinkedHashMap<>();

    /**
     * Orders, transactions and documents live only in these maps for this object's life, so each
     * start() begins with the same customer and no orders, unlike the platform, which keeps them.
     */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> transactions = new LinkedHashMap<>();
    private final Map<String, Map<String, JSONObject>> documents = new LinkedHashMap<>();
    private int nextNumber = 1001;

    private final MockWebServer server = new MockWebServer();

    public static StandInServer start() throws Exception {
        StandInServer standIn = new StandInServer();
        standIn.listen();
        return standIn;
    }

    private StandInServer() throws Exception {
        catalogue.put("1", new Sku("T-shirt", 1990, 10));
        catalogue.put("2", new Sku("Coffee mug", 2450, 5));
        catalogue.put("3", new Sku("Poster", 1200, 2));

        paymentSystems.put("2", new PaymentSystem("Visa", "creditCardPaymentGroup", 6, 3, 199));
        paymentSystems.put("6", new PaymentSystem("Boleto Bancário", "bankInvoicePaymentGroup", 1, 1, 0));

        slaRules.put("Normal", new SlaRule("5bd", 500, 100, false));
        slaRules.put("Express", new SlaRule("1bd", 1200, 250, false));
        slaRules.put("Scheduled", new SlaRule("2bd", 800, 150, true));

        documents.put("CL", new LinkedHashMap<String, JSONObject>());
        documents.put("AD", new LinkedHashMap<String, JSONObject>());
        documents.get("CL").put("cl-1", new JSONObject()
                .put("id", "cl-1").put("userId", USER_ID).put("email", "ana.souza@example.com")
                .put("firstName", "Ana").put("lastName", "Souza").put("documentType", "cpf")
                .put("document", "12345678909").put("phone", "+5521999990000"));
        documents.get("AD").put("ad-1", new JSONObject()
                .put("id", "ad-1").put("userId", "cl-1").put("street", "Rua Barão da Torre")
                .put("number", "100").put("neighborhood", "Ipanema").put("postalCode", "22411-000")
                .put("city", "Rio de Janeiro").put("state", "RJ").put("country", "BRA")
                .put("addressType", "residential").put("addressName", "Home")
                .put("receiverName", "Ana Souza").put("complement", "Apt 201").put("reference", "By the square"));
    }

    private void listen() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .commonName("stand-in")
                .addSubjectAlternativeName("*.vtexcommercestable.com.br")
                .addSubjectAlternativeName("*.vtexpayments.com.br")
                .addSubjectAlternativeName("api.vtexcrm.com.br")
                .build();

        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("stand-in", certificate.certificate());
        File trustStoreFile = File.createTempFile("stand-in", ".p12");
        trustStoreFile.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trustStoreFile)) {
            trustStore.store(out, "stand-in".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // HTTP/1.1 keeps each request's Host header, by which the answer is routed.
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start();

        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    public void shutdown() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }

    /** The status of a stored order, or null when there is none with that id. */
    public synchronized String orderStatus(String orderId) throws Exception {
        return orders.containsKey(orderId) ? orders.get(orderId).getString("status") : null;
    }

    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        try {
            if (!APP_KEY.equals(request.getHeader("X-VTEX-API-AppKey")) || !APP_TOKEN.equals(request.getHeader("X-VTEX-API-AppToken"))) {
                throw new Refusal(401, "Unauthorized: the app key or token is not valid");
            }
            String host = request.getHeader("Host").replaceFirst(":\\d+$", "");
            HttpUrl url = HttpUrl.get("https://" + host + request.getPath());
            String body = request.getBody().readUtf8();
            return route(request.getMethod(), host, url, body);
        } catch (Refusal refusal) {
            return error(refusal.status, refusal.getMessage());
        } catch (Exception e) {
            return error(400, "Bad request: " + e.getMessage());
        }
    }

    private static MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse error(int status, String message) {
        try {
            JSONObject error = new JSONObject().put("code", String.valueOf(status)).put("message", message).put("exception", JSONObject.NULL);
            return json(status, new JSONObject().put("error", error));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(status);
        }
    }

    private MockResponse route(String method, String host, HttpUrl url, String body) throws Exception {
        String path = url.encodedPath();
        List<String> segments = url.pathSegments();
        String last = segments.get(segments.size() - 1);

        if (host.equals(ACCOUNT + ".vtexcommercestable.com.br")) {
            if (method.equals("POST") && path.equals("/api/checkout/pub/orderForms/simulation")) {
                return json(200, simulate(new JSONObject(body)));
            } else if (method.equals("PUT") && path.equals("/api/checkout/pub/orders")) {
                return json(201, placeOrder(new JSONObject(body)));
            } else if (method.equals("POST") && path.startsWith("/api/checkout/pub/gatewayCallback/")) {
                gatewayCallback(last);
                return new MockResponse().setResponseCode(204);
            } else if (method.equals("GET") && path.startsWith("/api/oms/pvt/orders/")) {
                return json(200, order(last));
            }
        } else if (host.equals(ACCOUNT + ".vtexpayments.com.br")) {
            if (method.equals("GET") && path.equals("/api/pvt/merchants/payment-systems")) {
                JSONArray answer = new JSONArray();
                for (Map.Entry<String, PaymentSystem> system : paymentSystems.entrySet()) {
                    answer.put(new JSONObject().put("id", Integer.parseInt(system.getKey())).put("name", system.getValue().name));
                }
                return json(200, answer);
            } else if (method.equals("GET") && path.equals("/api/pvt/installments")) {
                long value = Long.parseLong(url.queryParameter("request.value"));
                String paymentSystem = url.queryParameter("request.paymentDetails[0].id");
                if (value != Long.parseLong(url.queryParameter("request.paymentDetails[0].value"))) {
                    throw new Refusal(400, "The payment's value differs from the request's value");
                }
                JSONArray installments = installments(value, paymentSystem);
                for (int i = 0; i < installments.length(); i++) {
                    JSONObject installment = installments.getJSONObject(i);
                    installment.put("id", paymentSystem + "-" + installment.getInt("count"));
                }
                return json(200, new JSONObject().put("installments", installments));
            } else if (method.equals("POST") && path.startsWith("/api/pub/transactions/") && last.equals("payments")) {
                return json(201, pay(segments.get(3), new JSONArray(body)));
            }
        } else if (host.equals("api.vtexcrm.com.br") && segments.size() >= 4 && segments.get(0).equals(ACCOUNT)
                && segments.get(1).equals("dataentities") && documents.containsKey(segments.get(2))) {
            Map<String, JSONObject> entity = documents.get(segments.get(2));
            // Search matches only userId by equality and projects _fields; other query filters
            // that Master Data accepts are ignored here.
            if (method.equals("GET") && segments.get(3).equals("search")) {
                return json(200, search(entity, url.queryParameter("userId"), url.queryParameter("_fields")));
            } else if (method.equals("PATCH") && segments.size() == 5 && segments.get(3).equals("documents")) {
                update(entity, last, new JSONObject(body));
                return new MockResponse().setResponseCode(204);
            } else if (method.equals("POST") && segments.size() == 4 && segments.get(2).equals("AD") && segments.get(3).equals("documents")) {
                return json(201, create(entity, segments.get(2), new JSONObject(body)));
            }
        }
        throw new Refusal(404, "Not found: " + method + " " + host + path);
    }

    //region Checkout
    private JSONObject simulate(JSONObject body) throws Exception {
        JSONArray requestItems = body.getJSONArray("items");
        JSONArray items = new JSONArray();
        JSONArray logisticsInfo = new JSONArray();
        JSONArray messages = new JSONArray();
        long itemsTotal = 0;

        for (int i = 0; i < requestItems.length(); i++) {
            JSONObject requestItem = requestItems.getJSONObject(i);
            Sku sku = sku(requestItem.getString("id"));
            int quantity = requestItem.getInt("quantity");
            items.put(new JSONObject().put("id", requestItem.getString("id")).put("quantity", quantity)
                    .put("seller", requestItem.getString("seller")).put("price", sku.price));
            itemsTotal += sku.price * quantity;

            JSONArray slas = new JSONArray();
            if (quantity > sku.stock) {
                messages.put(new JSONObject().put("code", "withoutStock").put("status", "warning")
                        .put("text", String.format("Only %d of %s are in stock", sku.stock, sku.name)));
            } else {
                for (String slaId : slaRules.keySet()) {
                    slas.put(sla(slaId, quantity));
                }
            }
            logisticsInfo.put(new JSONObject().put("itemIndex", i).put("stockBalance", sku.stock).put("quantity", quantity).put("slas", slas));
        }

        JSONArray installmentOptions = new JSONArray();
        for (Map.Entry<String, PaymentSystem> system : paymentSystems.entrySet()) {
            installmentOptions.put(new JSONObject().put("paymentSystem", system.getKey()).put("bin", JSONObject.NULL)
                    .put("paymentName", system.getValue().name).put("paymentGroupName", system.getValue().group)
                    .put("value", itemsTotal).put("installments", installments(itemsTotal, system.getKey())));
        }

        return new JSONObject().put("items", items).put("logisticsInfo", logisticsInfo).put("messages", messages)
                .put("paymentData", new JSONObject().put("installmentOptions", installmentOptions));
    }

    private Sku sku(String id) throws Refusal {
        if (!catalogue.containsKey(id)) {
            throw new Refusal(400, String.format("Item %s is not in the catalogue", id));
        }
        return catalogue.get(id);
    }

    /** An SLA's offer for an item's quantity; its price grows with the quantity. */
    private JSONObject sla(String slaId, int quantity) throws Exception {
        SlaRule rule = slaRules.get(slaId);
        long price = rule.basePrice + rule.pricePerUnit * quantity;
        JSONArray windows = new JSONArray();
        if (rule.deliveryWindows) {
            // Scheduled always offers the same two slots on the next UTC day, whatever the address
            // or date of the request.
            String day = LocalDate.now(ZoneOffset.UTC).plusDays(1).toString();
            windows.put(new JSONObject().put("startDateUtc", day + "T08:00:00+00:00").put("endDateUtc", day + "T12:00:00+00:00")
                    .put("price", 0).put("listPrice", 0).put("tax", 0));
            windows.put(new JSONObject().put("startDateUtc", day + "T13:00:00+00:00").put("endDateUtc", day + "T18:00:00+00:00")
                    .put("price", 0).put("listPrice", 0).put("tax", 0));
        }
        return new JSONObject().put("id", slaId).put("name", slaId).put("shippingEstimate", rule.shippingEstimate).put("lockTTL", "10d")
                .put("price", price).put("listPrice", price).put("tax", 0).put("availableDeliveryWindows", windows);
    }

    /** The installment counts that a payment system offers for a value, each with its interest. */
    private JSONArray installments(long value, String paymentSystem) throws Exception {
        PaymentSystem system = paymentSystems.get(paymentSystem);
        if (system == null) {
            throw new Refusal(400, String.format("Payment system %s is not accepted", paymentSystem));
        }
        JSONArray installments = new JSONArray();
        for (int count = 1; count <= system.mostInstallments; count++) {
            if (count > 1 && value / count < MIN_INSTALLMENT_VALUE) {
                break;
            }
            long interestRate = count > system.installmentsFreeOfInterest ? system.interestRate : 0;
            long total = value + value * interestRate * count / 10000;
            installments.put(new JSONObject().put("count", count).put("hasInterestRate", interestRate > 0)
                    .put("interestRate", interestRate).put("value", total / count).put("total", total));
        }
        return installments;
    }

    private JSONObject placeOrder(JSONObject body) throws Exception {
        JSONArray items = body.getJSONArray("items");
        JSONArray logisticsInfo = body.getJSONObject("shippingData").getJSONArray("logisticsInfo");
        if (body.getJSONObject("shippingData").getJSONObject("address").optString("postalCode").isEmpty()
                || body.getJSONObject("clientProfileData").optString("email").isEmpty()) {
            throw new Refusal(400, "The order needs the client's email and the address's postal code");
        }
        long total = 0;

        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Sku sku = sku(item.getString("id"));
            int quantity = item.getInt("quantity");
            if (item.getLong("price") != sku.price) {
                throw new Refusal(400, String.format("The price of item %s is %d", item.getString("id"), sku.price));
            }
            if (quantity > sku.stock) {
                throw new Refusal(400, String.format("Only %d of %s are in stock", sku.stock, sku.name));
            }
            total += sku.price * quantity;

            JSONObject logistics = null;
            for (int j = 0; j < logisticsInfo.length(); j++) {
                if (logisticsInfo.getJSONObject(j).getInt("itemIndex") == i) {
                    logistics = logisticsInfo.getJSONObject(j);
                }
            }
            if (logistics == null || !slaRules.containsKey(logistics.optString("selectedSla"))) {
                throw new Refusal(400, String.format("Item %d has no valid SLA selected", i));
            }
            JSONObject sla = sla(logistics.getString("selectedSla"), quantity);
            if (logistics.getLong("price") != sla.getLong("price")) {
                throw new Refusal(400, String.format("The price of SLA %s for item %d is %d", sla.getString("id"), i, sla.getLong("price")));
            }
            if (logistics.has("deliveryWindow") && !sla.getJSONArray("availableDeliveryWindows").toString()
                    .contains(logistics.getJSONObject("deliveryWindow").getString("startDateUtc"))) {
                throw new Refusal(400, String.format("SLA %s offers no such delivery window", sla.getString("id")));
            }
            total += sla.getLong("price");
        }

        JSONArray payments = body.getJSONObject("paymentData").getJSONArray("payments");
        if (payments.length() != 1) {
            throw new Refusal(400, "The order needs exactly one payment");
        }
        JSONObject payment = payments.getJSONObject(0);
        if (payment.getLong("referenceValue") != total) {
            throw new Refusal(400, String.format("The order's reference value is %d", total));
        }
        checkInstallment(payment, total);

        String group = String.valueOf(nextNumber++);
        String transactionId = "T" + group;
        orders.put(group + "-01", new JSONObject().put("orderId", group + "-01").put("orderGroup", group)
                .put("status", "order-created").put("transactionId", transactionId));
        JSONObject expected = new JSONObject().put("paymentSystem", payment.getString("paymentSystem"))
                .put("value", payment.getLong("value")).put("referenceValue", total);
        transactions.put(transactionId, new JSONObject().put("transactionId", transactionId).put("merchantName", ACCOUNT)
                .put("orderGroup", group).put("expected", expected).put("payments", new JSONArray()));

        return new JSONObject()
                .put("orders", new JSONArray().put(new JSONObject().put("orderId", group + "-01").put("orderGroup", group)))
                .put("transactionData", new JSONObject().put("merchantTransactions", new JSONArray().put(new JSONObject()
                        .put("transactionId", transactionId).put("merchantName", ACCOUNT)
                        .put("payments", new JSONArray().put(expected)))));
    }

    /** The payment's count must be offered for the total, with its interest rate and value. */
    private void checkInstallment(JSONObject payment, long total) throws Exception {
        JSONArray installments = installments(total, payment.getString("paymentSystem"));
        for (int i = 0; i < installments.length(); i++) {
            JSONObject installment = installments.getJSONObject(i);
            if (installment.getInt("count") == payment.getInt("installments")) {
                if (payment.getLong("installmentsInterestRate") != installment.getLong("interestRate")
                        || payment.getLong("value") != installment.getLong("total")) {
                    throw new Refusal(400, String.format("%d installments of %d come to %d", installment.getInt("count"), total, installment.getLong("total")));
                }
                return;
            }
        }
        throw new Refusal(400, String.format("%d installments are not offered for %d", payment.getInt("installments"), total));
    }

    /**
     * No payment is processed: the status comes only from whether the stored payment has a
     * bank-invoice URL, while the platform sets it from the payment's real outcome.
     */
    private void gatewayCallback(String orderGroup) throws Exception {
        for (JSONObject transaction : transactions.values()) {
            if (transaction.getString("orderGroup").equals(orderGroup)) {
                JSONArray payments = transaction.getJSONArray("payments");
                if (payments.length() == 0) {
                    throw new Refusal(400, String.format("Transaction %s holds no payment", transaction.getString("transactionId")));
                }
                boolean bankInvoice = payments.getJSONObject(0).has("url");
                for (JSONObject order : orders.values()) {
                    if (order.getString("orderGroup").equals(orderGroup)) {
                        order.put("status", bankInvoice ? "payment-pending" : "payment-approved");
                    }
                }
                return;
            }
        }
        throw new Refusal(404, String.format("Order group %s not found", orderGroup));
    }

    private JSONObject order(String orderId) throws Exception {
        JSONObject order = orders.get(orderId);
        if (order == null) {
            throw new Refusal(404, String.format("Order %s not found", orderId));
        }
        JSONObject transaction = transactions.get(order.getString("transactionId"));
        JSONObject transactionAnswer = new JSONObject().put("transactionId", transaction.getString("transactionId"))
                .put("payments", transaction.getJSONArray("payments"));
        return new JSONObject().put("orderId", orderId).put("status", order.getString("status"))
                .put("paymentData", new JSONObject().put("transactions", new JSONArray().put(transactionAnswer)));
    }
    //endregion

    //region Payments
    private JSONArray pay(String transactionId, JSONArray body) throws Exception {
        JSONObject transaction = transactions.get(transactionId);
        if (transaction == null) {
            throw new Refusal(404, String.format("Transaction %s not found", transactionId));
        }
        JSONObject expected = transaction.getJSONObject("expected");
        JSONObject payment = body.getJSONObject(0);
        if (!payment.getString("paymentSystem").equals(expected.getString("paymentSystem")) || payment.getLong("value") != expected.getLong("value")) {
            throw new Refusal(400, String.format("Transaction %s expects %d with payment system %s", transactionId, expected.getLong("value"), expected.getString("paymentSystem")));
        }
        checkInstallment(payment, expected.getLong("referenceValue"));

        String paymentId = "P" + transactionId.substring(1);
        JSONObject stored = new JSONObject().put("id", paymentId).put("paymentSystem", payment.getString("paymentSystem")).put("value", payment.getLong("value"));
        if ("creditCardPaymentGroup".equals(paymentSystems.get(payment.getString("paymentSystem")).group)) {
            JSONObject fields = payment.optJSONObject("fields");
            // Card fields are only checked for being non-empty; nothing is authorized or charged.
            for (String field : new String[]{"holderName", "cardNumber", "validationCode", "dueDate"}) {
                if (fields == null || fields.optString(field).isEmpty()) {
                    throw new Refusal(400, String.format("A card payment needs the card's %s", field));
                }
            }
        } else {
            stored.put("url", String.format("https://%s.vtexpayments.com.br/api/pub/bankinvoice/%s", ACCOUNT, paymentId));
        }
        transaction.put("payments", new JSONArray().put(stored));
        return new JSONArray().put(stored);
    }
    //endregion

    //region Master Data
    private JSONArray search(Map<String, JSONObject> entity, String userId, String fields) throws Exception {
        JSONArray answer = new JSONArray();
        for (JSONObject document : entity.values()) {
            if (document.getString("userId").equals(userId)) {
                JSONObject projected = new JSONObject();
                for (String field : fields.split(",")) {
                    if (document.has(field)) {
                        projected.put(field, document.get(field));
                    }
                }
                answer.put(projected);
            }
        }
        return answer;
    }

    private void update(Map<String, JSONObject> entity, String id, JSONObject body) throws Exception {
        JSONObject document = entity.get(id);
        if (document == null) {
            throw new Refusal(404, String.format("Document %s not found", id));
        }
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("id")) {
                document.put(key, body.get(key));
            }
        }
    }

    private JSONObject create(Map<String, JSONObject> entity, String entityName, JSONObject body) throws Exception {
        if (body.optString("userId").isEmpty()) {
            throw new Refusal(400, "A document needs a userId");
        }
        String id = entityName.toLowerCase() + "-" + (entity.size() + 1);
        entity.put(id, new JSONObject(body.toString()).put("id", id));
        return new JSONObject().put("Id", entityName + "-" + id).put("DocumentId", id)
                .put("Href", String.format("https://api.vtexcrm.com.br/%s/dataentities/%s/documents/%s", ACCOUNT, entityName, id));
    }
    //endregion
}
