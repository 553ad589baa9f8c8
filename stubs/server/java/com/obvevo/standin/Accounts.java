package com.obvevo.standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account service (/myact/ActionListener) and the wallet (/wallet/TransactionListener). */
final class Accounts {

    /** The 16 profile keys, in the order the app reads them. */
    static final String[] PROFILE_KEYS = {"userid", "balance", "firstname", "lastname", "gender", "dob", "interests",
            "maritialstatus", "msisdn", "address", "city", "zipcode", "website", "country", "userlanguage", "profilepicturepath"};
    private static final Pattern PHONE_ID = Pattern.compile("^\\+?(\\d{6,15})(@[a-z0-9.-]+\\.example)?$");
    private static final Pattern PICTURE = Pattern.compile("/profilepic/(\\d+)\\.png$");

    static final class Account {
        final String key;
        final int uid;
        String pwd = "";
        String otp = "";
        boolean verified;
        byte[] picture;
        final Map<String, String> profile = new LinkedHashMap<>();

        Account(String key, int uid, String userid) {
            this.key = key;
            this.uid = uid;
            for (String k : PROFILE_KEYS) {
                profile.put(k, "");
            }
            profile.put("userid", userid);
            profile.put("balance", "0");
            profile.put("interests", "NA");
            profile.put("maritialstatus", "0");
            profile.put("country", "IN");
            profile.put("userlanguage", "EN");
        }

        String name() {
            return (profile.get("firstname") + " " + profile.get("lastname")).trim();
        }

        String userid() {
            return profile.get("userid");
        }
    }

    /** A wallet: money and the offers bought with it (content type id -> count). */
    static final class Wallet {
        int balance;
        final Map<String, String[]> offers = new LinkedHashMap<>();
    }

    private final Catalogue catalogue;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Wallet> wallets = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 101;

    Accounts(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    /** One identity for an e-mail, or for a phone number whatever pseudo-domain the screen adds. */
    static String key(String userid) {
        String id = userid == null ? "" : userid.trim().toLowerCase(Locale.ROOT);
        Matcher m = PHONE_ID.matcher(id);
        return m.matches() ? m.group(1) : id;
    }

    synchronized Account find(String userid) {
        return accounts.get(key(userid));
    }

    synchronized Account byUid(String uid) {
        for (Account a : accounts.values()) {
            if (String.valueOf(a.uid).equals(uid.trim())) {
                return a;
            }
        }
        return null;
    }

    synchronized byte[] picture(String path) {
        Matcher m = PICTURE.matcher(path);
        if (m.find()) {
            Account a = byUid(m.group(1));
            return a == null ? null : a.picture;
        }
        return null;
    }

    private Account create(String userid, String fname, String lname) {
        Account a = new Account(key(userid), nextUid++, userid.trim());
        a.profile.put("firstname", fname);
        a.profile.put("lastname", lname);
        accounts.put(a.key, a);
        return a;
    }

    private String newOtp() {
        return String.format(Locale.ROOT, "%04d", random.nextInt(10000));
    }

    static String now() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date());
    }

    // ---- answers ----

    private static StandInServer.Answer result(String code, String desc, String userid, String otp) {
        StringBuilder sb = new StringBuilder("<result");
        Xml.at(sb, "code", code);
        Xml.at(sb, "desc", desc);
        if (userid != null) {
            Xml.at(sb, "userid", userid);
        }
        Xml.at(sb, "msg", desc);
        sb.append("/>");
        if (otp != null) {
            sb.append("<otp");
            Xml.at(sb, "val", otp);
            sb.append("/>");
        }
        return StandInServer.Answer.xml(sb.toString());
    }

    private static Map<String, String> codeDesc(String code, String desc) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("resultcode", code);
        m.put("resultdesc", desc);
        return m;
    }

    /** resultcode, resultdesc and the tokenvalue of 10 '$'-separated parts that sign-in reads. */
    private static StandInServer.Answer signedIn(String code, String desc, Account a) {
        Map<String, String> m = codeDesc(code, desc);
        Map<String, String> p = a.profile;
        String picture = p.get("profilepicturepath").isEmpty() ? "http://img.musicportal.example/u/" + a.uid + ".jpg" : p.get("profilepicturepath");
        m.put("tokenvalue", String.join("$", a.userid(), na(p.get("firstname")), na(p.get("lastname")), na(p.get("gender")),
                na(p.get("country")), "NA", String.valueOf(a.uid), na(p.get("dob")), picture,
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
        return StandInServer.Answer.json(m);
    }

    private static String na(String s) {
        return s == null || s.isEmpty() ? "NA" : s;
    }

    private static StandInServer.Answer failed(boolean json, String code, String desc) {
        if (json) {
            Map<String, String> m = codeDesc(code, desc);
            m.put("tokenvalue", "");
            return StandInServer.Answer.json(m);
        }
        return result(code, desc, null, null);
    }

    synchronized StandInServer.Answer account(StandInServer.Req req) {
        boolean json = "2".equals(req.p("respmode"));
        String service = req.p("servicename").toLowerCase(Locale.ROOT);
        switch (service) {
            case "userregis": {
                String email = req.p("email");
                if (!email.contains("@")) {
                    return failed(json, "0", "Please enter a valid e-mail id.");
                }
                Account a = find(email);
                if ("2".equals(req.p("uregfrom"))) {
                    // Facebook: an existing account signs in
                    if (a != null) {
                        return signedIn("-1", "EmailId already exists.", a);
                    }
                    a = create(email, req.p("fname"), req.p("lname"));
                    a.verified = true;
                    a.profile.put("gender", req.p("sex"));
                    return signedIn("1", "Success", a);
                }
                if (a != null) {
                    return failed(json, "-1", "EmailId already exists.");
                }
                if (req.p("pwd").isEmpty()) {
                    return failed(json, "0", "Please enter a password.");
                }
                a = create(email, req.p("fname"), req.p("lname"));
                a.pwd = req.p("pwd");
                a.verified = true;
                return json ? signedIn("1", "Success", a) : result("1", "You are registered. Please sign in.", a.userid(), null);
            }
            case "registration_mobile": {
                String msisdn = req.p("msisdn");
                if (!msisdn.matches("\\+?\\d{6,15}")) {
                    return failed(json, "0", "Please enter a valid mobile number.");
                }
                Account a = find(msisdn);
                if (a != null && a.verified) {
                    return failed(json, "-1", "Mobile number already registered.");
                }
                String userid = req.p("email").isEmpty() ? msisdn : req.p("email");
                a = create(userid, req.p("fname"), req.p("lname"));
                a.profile.put("msisdn", msisdn);
                a.pwd = req.p("pwd");
                a.otp = newOtp();
                return result("1", "An OTP has been sent to your mobile number.", a.userid(), a.otp);
            }
            case "registration_gmail": {
                String email = req.p("email");
                if (!email.contains("@")) {
                    return failed(true, "0", "Please enter a valid e-mail id.");
                }
                Account a = find(email);
                if (a == null) {
                    a = create(email, req.p("fname"), req.p("lname"));
                    a.verified = true;
                    a.profile.put("gender", req.p("sex"));
                }
                return signedIn("1", "Success", a);
            }
            case "resendotp": {
                Account a = find(req.p("msisdn").isEmpty() ? req.p("userid") : req.p("msisdn"));
                if (a == null || a.verified) {
                    return failed(json, "0", a == null ? "Mobile number not registered." : "Mobile number already verified.");
                }
                a.otp = newOtp();
                return result("1", "A new OTP has been sent to your mobile number.", a.userid(), a.otp);
            }
            case "otpauth": {
                Account a = find(req.p("msisdn").isEmpty() ? req.p("userid") : req.p("msisdn"));
                if (a == null || a.otp.isEmpty() || !a.otp.equals(req.p("otp"))) {
                    return failed(json, "0", "Invalid OTP.");
                }
                a.verified = true;
                a.otp = "";
                return result("1", "Your mobile number is verified.", a.userid(), null);
            }
            case "login": {
                Account a = find(req.p("userid"));
                if (a == null || a.pwd.isEmpty() || !a.pwd.equals(req.p("pwd"))) {
                    return failed(true, "0", "Invalid user id or password.");
                }
                if (!a.verified) {
                    return failed(true, "0", "Please verify your mobile number with the OTP sent to you.");
                }
                return signedIn("1", "Success", a);
            }
            case "forgotpass":
            case "forgetmobilepwd": {
                Account a = find(req.p("msisdn").isEmpty() ? req.p("userid") : req.p("msisdn"));
                if (a == null) {
                    return failed(json, "0", "User id is not registered.");
                }
                String desc = service.equals("forgotpass") ? "Your password has been sent to your e-mail id."
                        : "Your password has been sent to your mobile number.";
                return json ? StandInServer.Answer.json(codeDesc("1", desc)) : result("1", desc, a.userid(), null);
            }
            case "changepass": {
                Account a = find(req.p("userid"));
                if (a == null || !a.pwd.equals(req.p("opwd"))) {
                    return failed(json, "0", "Old password is incorrect.");
                }
                if (req.p("npwd").isEmpty()) {
                    return failed(json, "0", "Please enter a new password.");
                }
                a.pwd = req.p("npwd");
                return json ? StandInServer.Answer.json(codeDesc("1", "Password changed successfully."))
                        : result("1", "Password changed successfully.", a.userid(), null);
            }
            case "actgetuserprofile": {
                Account a = find(req.p("userid"));
                if (a == null) {
                    return failed(true, "0", "User not found.");
                }
                Map<String, String> m = codeDesc("1", "Success");
                m.putAll(a.profile);
                m.put("balance", String.valueOf(wallet(a.userid()).balance));
                return StandInServer.Answer.json(m);
            }
            case "actedituserprofile": {
                Account a = find(req.p("userid"));
                if (a == null) {
                    return failed(true, "0", "User not found.");
                }
                for (String field : req.p("editfields").split(",@\\$@")) {
                    int eq = field.indexOf('=');
                    String k = eq < 0 ? "" : field.substring(0, eq).trim().toLowerCase(Locale.ROOT);
                    if (eq > 0 && a.profile.containsKey(k) && !k.equals("userid") && !k.equals("balance")) {
                        a.profile.put(k, Xml.value(field.substring(eq + 1)));
                    }
                }
                // the app sends gender 0 (female) or 1 (male) and reads it back as a word
                a.profile.replace("gender", "0", "female");
                a.profile.replace("gender", "1", "male");
                return signedIn("1", "Profile updated successfully.", a);
            }
            case "editimage": {
                Account a = find(req.p("userid"));
                byte[] file = !req.files.isEmpty() ? req.files.values().iterator().next()
                        : req.p("file").isEmpty() ? null : req.p("file").getBytes(StandardCharsets.ISO_8859_1);
                if (a == null || file == null || file.length == 0) {
                    return failed(true, "0", a == null ? "User not found." : "No picture received.");
                }
                try {
                    a.picture = Base64.getMimeDecoder().decode(new String(file, StandardCharsets.ISO_8859_1).trim());
                } catch (IllegalArgumentException e) {
                    a.picture = file;
                }
                a.profile.put("profilepicturepath", "http://account.example/profilepic/" + a.uid + ".png");
                Map<String, String> m = codeDesc("1", "Profile picture updated.");
                m.put("profilepicturepath", a.profile.get("profilepicturepath"));
                return StandInServer.Answer.json(m);
            }
            case "searchprofile": {
                String text = req.p("searchstr");
                List<Account> found = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (!text.isEmpty() && !a.key.equals(key(req.p("userid")))
                            && (Catalogue.contains(a.name(), text) || Catalogue.contains(a.userid(), text))) {
                        found.add(a);
                    }
                }
                found = Catalogue.page(found, req.intP(1, "pageno"), req.intP(50, "displaycount"));
                StringBuilder sb = new StringBuilder();
                sb.append(found.isEmpty() ? "<result code=\"-4\" desc=\"No user found\"/>" : "<result code=\"1\" desc=\"Success\"/>");
                for (Account a : found) {
                    user(sb, "userprofile", a);
                }
                return StandInServer.Answer.xml(sb.toString());
            }
            case "recentuser": {
                List<Account> recent = new ArrayList<>(accounts.values());
                java.util.Collections.reverse(recent);
                recent.removeIf(a -> a.key.equals(key(req.p("userid"))) || !a.verified);
                StringBuilder sb = new StringBuilder();
                for (Account a : Catalogue.page(recent, req.intP(1, "pageno"), req.intP(100, "displaycount"))) {
                    user(sb, "recentusers", a);
                }
                return StandInServer.Answer.xml(sb.toString());
            }
            case "invitefriends":
                // nothing is sent; the invitation counts as made when it names somebody
                return StandInServer.Answer.text(200, req.p("emailid").contains("@") ? "1" : "0");
            default:
                return failed(json, "0", "Unknown service " + service + ".");
        }
    }

    private static void user(StringBuilder sb, String element, Account a) {
        sb.append('<').append(element);
        Xml.at(sb, "uid", a.uid);
        for (Map.Entry<String, String> e : a.profile.entrySet()) {
            Xml.at(sb, e.getKey(), e.getValue());
        }
        sb.append("/>");
    }

    // ---- wallet ----

    private Wallet wallet(String userid) {
        return wallets.computeIfAbsent(key(userid), k -> new Wallet());
    }

    /** Test-only entry (through StandInServer.creditBalance): no request reaches it. */
    synchronized void credit(String userid, int amount) {
        wallet(userid).balance += amount;
    }

    synchronized StandInServer.Answer wallet(StandInServer.Req req) {
        String service = req.p("servicename").toLowerCase(Locale.ROOT);
        String userid = req.p("userid");
        switch (service) {
            case "getuserbalanceoffers": {
                if (userid.isEmpty()) {
                    return result("-1", "Please sign in first.", null, null);
                }
                Wallet w = wallet(userid);
                StringBuilder sb = new StringBuilder("<result code=\"1\" desc=\"Success\"");
                Xml.at(sb, "balance", w.balance);
                sb.append("/><balance>").append(w.balance).append("</balance><offers>");
                for (Map.Entry<String, String[]> o : w.offers.entrySet()) {
                    sb.append("<offer");
                    Xml.at(sb, "contenttype", o.getValue()[0]);
                    Xml.at(sb, "contenttypeid", o.getKey());
                    Xml.at(sb, "count", o.getValue()[1]);
                    Xml.at(sb, "validity", o.getValue()[2]);
                    sb.append("/>");
                }
                sb.append("</offers>");
                return StandInServer.Answer.xml(sb.toString());
            }
            case "actconsume": {
                if ("1".equals(req.p("userbyretailer")) || !"2".equals(req.p("respmode"))) {
                    return result("0", "Retailer activation is not available for this account.", null, null);
                }
                Catalogue.Plan plan = catalogue.plans.get(req.p("planid"));
                if (userid.isEmpty() || plan == null) {
                    return StandInServer.Answer.json(codeDesc("0", userid.isEmpty() ? "Please sign in first." : "Plan not found."));
                }
                Wallet w = wallet(userid);
                if (w.balance < plan.price()) {
                    return StandInServer.Answer.json(codeDesc("-2", "Insufficient balance."));
                }
                w.balance -= plan.price();
                for (String[] o : plan.offers()) {
                    String[] had = w.offers.get(o[3]);
                    int count = Integer.parseInt(o[4]) + (had == null ? 0 : Integer.parseInt(had[1]));
                    w.offers.put(o[3], new String[]{o[2], String.valueOf(count), plan.validity()});
                }
                return StandInServer.Answer.json(codeDesc("1", "Success"));
            }
            case "redeemcoupon":
                return result("0", "Invalid coupon code.", null, null);
            case "biscootapptracker":
                return result("0", "Retailer is not registered.", null, null);
            default:
                return result("0", "Unknown service " + service + ".", null, null);
        }
    }
}
