package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import paymodel.PayResult;

public class PayManagerTest {

    @Test
    public void aChannelThatIsNotConfiguredAnswersUnavailable() {
        PayManager manager = PayManager.getInstance().configure(new PayChannel.Builder().build());
        List<PayResult> results = new ArrayList<>();
        manager.pay(null, results::add, "{}", "vip_month", PurchaseMode.PurchaseType.SUBSCRIBE);

        assertEquals(PayResult.PayResultCode.FAILED, results.get(0).getResultCode());
        assertEquals(10101, results.get(0).getCode());
        assertFalse(manager.isPurchaseTypeSupported(PurchaseMode.PurchaseType.SUBSCRIBE));
        assertFalse(manager.isChannelAvailable(PayChannel.PayChannelType.HUAWEI_PAY));
    }
}
