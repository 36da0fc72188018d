package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A named text record kept by a session's {@link RecordStore2}: its text and the values tallied per account. */
public class StoredRecord {

    private final Session session;
    private final StringBuilder payload = new StringBuilder();
    private String saved = "";
    private final Map<Account, List<Double>> values = new LinkedHashMap<>();

    public StoredRecord(Session session) {
        this.session = session;
    }

    public void setPayload(String text) {
        payload.setLength(0);
        if (text != null) payload.append(text);
        saved = payload.toString();
    }

    public void load(String body) {
        payload.setLength(0);
        if (body != null) payload.append(body);
    }

    public void appendValue(String chunk) {
        if (chunk != null) payload.append(chunk);
    }

    public void save() {
        saved = payload.toString();
        session.markDirty();
    }

    /** The text as edited when {@code full}, else as last saved. */
    public String render(boolean full) {
        return full ? payload.toString() : saved;
    }

    public Set<Account> getAccounts() {
        return values.keySet();
    }

    public int countFor(Account account) {
        List<Double> list = values.get(account);
        return list == null ? 0 : list.size();
    }

    public double minFor(Account account) {
        double min = 0;
        List<Double> list = values.get(account);
        if (list != null) for (int i = 0; i < list.size(); i++) min = i == 0 ? list.get(i) : Math.min(min, list.get(i));
        return min;
    }

    public double maxFor(Account account) {
        double max = 0;
        List<Double> list = values.get(account);
        if (list != null) for (int i = 0; i < list.size(); i++) max = i == 0 ? list.get(i) : Math.max(max, list.get(i));
        return max;
    }

    public double sumFor(Account account) {
        double sum = 0;
        List<Double> list = values.get(account);
        if (list != null) for (double v : list) sum += v;
        return sum;
    }

    /** The children of {@code parent} that have values in this record. */
    public List<Account> childrenOf(Account parent) {
        List<Account> result = new ArrayList<>();
        for (Account child : parent.getChildren()) {
            if (values.containsKey(child)) result.add(child);
        }
        return result;
    }
}
