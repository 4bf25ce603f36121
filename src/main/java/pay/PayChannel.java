package pay;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pay channels this build offers, in the order they were added. Each channel module ships
 * apart from this core, so a service's type is known by its class name; only Google Play's module
 * is in this app, and the other types stay unavailable.
 */
public class PayChannel {

    public enum PayChannelType {
        HUAWEI_PAY(null), ALI_PAY(null), WECHAT_PAY(null), GOOGLE_PAY("com.lordavia.opensdk.google.pay.GooglePayChannel");

        private final String serviceClass;

        PayChannelType(String serviceClass) {
            this.serviceClass = serviceClass;
        }

        static PayChannelType of(PayService service) {
            for (PayChannelType type : values()) {
                if (service.getClass().getName().equals(type.serviceClass)) {
                    return type;
                }
            }
            return null;
        }
    }

    private final Map<PayChannelType, PayService> services;

    private PayChannel(Map<PayChannelType, PayService> services) {
        this.services = services;
    }

    Map<PayChannelType, PayService> getServices() {
        return services;
    }

    public static class Builder {
        private final Map<PayChannelType, PayService> services = new LinkedHashMap<>();

        /**
         * A service of no known type is left out.
         */
        public Builder addChannel(PayService service) {
            PayChannelType type = PayChannelType.of(service);
            if (type != null) {
                services.put(type, service);
            }
            return this;
        }

        public PayChannel build() {
            return new PayChannel(services);
        }
    }
}
