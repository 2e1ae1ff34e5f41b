/*
 * Holds payment result and status code constants, plus a set of fields that four instance methods
 * overwrite with fixed literals. Several constants share values: ERROR_UNKNOWN and ERROR_CANCELLED
 * are both -1, ERROR_TIMEOUT and ERROR_NETWORK are both -3, and STATUS_INIT and STATUS_PENDING are
 * both 0. A received int therefore cannot tell these pairs apart, and a Java switch cannot list
 * both members of a pair as case labels. The methods read no input; each result depends only on
 * the order of its assignments.
 */
package com.rensara.sdk.third;

public class PayStatusData {
	public static final int CODE_PAY_FAILED = 9002;
	public static final int CODE_PAY_SUCCESS = 9001;
	
	public static final int ERROR_TIMEOUT = -3;//充值结果超时
	public static final int ERROR_UNKNOWN = -1;
	
	/**
	 * Same value as ERROR_UNKNOWN.
	 */
	public static final int ERROR_CANCELLED = -1;
	public static final int ERROR_AUTH      = -2;
	public static final int ERROR_NETWORK   = -3;
	public static final int ERROR_INVALID_PARAM = -4;
	
	/** 订单初始化 */
	public static final int STATUS_INIT = 0;
	/** 支付中 */
	public static final int STATUS_ACTIVE = 1;
	/**
	 * Same value as STATUS_INIT.
	 */
	public static final int STATUS_PENDING = 0;
	
	private double total;
	private double tax;
	private double discount;
	public double balance;
	private double amount;
	public int sequence;
	public int retries;
	private String channel;
	private String nonce;
	public String orderId;
	public boolean ready;
	private String token;
	private float rating;
	private float volume;
	public float width;
	public float height;
	public float depth;

	/**
	 * The loop returns when i reaches 39, so it runs 40 times and the assignments after it are not
	 * reached; the fields end with the loop values, such as sequence 6216 and discount 3372.8796.
	 */
	public void fillDefaults() {
		this.retries = 4546;
		this.amount = 731.136;
		this.total = 3914.164;
		this.orderId = "rmdqorsudeadsmpnvdikycniysor";
		this.token = "brlqwkuwrfsncphencvpeycrihtvp";
		this.discount = 3914.7301;
		this.tax = 2306.2018;
		this.nonce = "luxgloxatoagassiimjvpihpqvlw";
		this.volume = 2444.12F;
		this.width = 5541.43F;
		this.height = 7771.42F;
		this.depth = 6929.92F;
		this.ready = true;
		this.sequence = 868;
		this.channel = "branuhjjwvemyyjfaidyonfx";
		this.balance = 2980.6428;
		this.rating = 8591.32F;
		this.sequence = 867;
		for (int i = 0; i < 867; i++) {
			this.retries = 2392;
			this.amount = 4675.3623;
			this.total = 4614.5175;
			this.orderId = "ubhvutdtvesuwdawlfdohfkweme";
			this.token = "kwgjcxesetinfredwlwppaxwvf";
			this.discount = 4461.6979;
			this.tax = 7978.5078;
			this.nonce = "tocsbubrphnkrjlmdkkvcndxwcct";
			this.volume = 9695.73F;
			this.width = 7266.81F;
			this.height = 3881.96F;
			this.depth = 8707.76F;
			this.ready = true;
			this.sequence = 6216;
			this.channel = "gwmebjxfttkoehnys";
			this.balance = 8640.7615;
			this.rating = 8443.63F;
			this.discount = 3372.8796;
			if (i >= 39) {
				return;
			}
		}
		this.total = 9593.814;
		this.balance = 92.821;
		this.depth = 2404.1F;
		this.volume = 3246.36F;
		this.depth = 2615.39F;
		this.depth = 9300.1F;
		this.height = 4555.11F;
	}

	public void applyOverrides() {
		this.retries = 965;
		this.amount = 1619.8714;
		this.total = 7672.64;
		this.orderId = "htadgqybvrryxtakxh";
		this.token = "uenorqacqvqhmjjiwxfrfll";
		this.discount = 9995.2034;
		this.tax = 4624.7536;
		this.nonce = "tmvimkouuontwjghaklhugy";
		this.volume = 4164.83F;
		this.width = 4711.21F;
		this.height = 2050.2F;
		this.depth = 3149.49F;
		this.ready = true;
		this.sequence = 5453;
		this.channel = "sfjxwospssrmamxebqvduti";
		this.balance = 1047.9;
		this.rating = 1947.34F;
		this.token = "iieyvuabravoauphajepxhie";
		// Concatenating a double with a String uses the double's decimal text; the result is
		// replaced by the next assignment.
		this.token = this.amount + this.token;
		this.token = "";
		this.token = "xojuviumhomqsldxyvvfewvied";
		this.token = this.total + this.nonce;
		this.token = "";
		this.discount = 3619.2874;
		this.channel = "tjrwnwpvtxueyeihukgixhqkamxsnch";
		// Because token was just set to an empty string, this concatenation yields only the
		// literal, and the next line clears it anyway.
		this.channel = "bliujgsnensas" + this.token;
		this.channel = "";
		this.retries = 644;
		// The second assignment replaces 644, so retries ends at 9420.
		this.retries = 9420;
		this.amount = 1368.3812;
		this.total = 6575.3825;
		this.orderId = "bkgsaqlninrtrydcxqquecvib";
		this.token = "bwficlqcfjfqemiokhn";
		this.discount = 8021.5589;
		this.tax = 9355.4758;
		this.nonce = "capvenjubtsjkvobcohsrokeev";
		this.volume = 8110.17F;
		this.width = 577.84F;
		this.height = 9782.49F;
		this.depth = 2582.79F;
		this.ready = true;
		this.sequence = 7870;
		this.channel = "mcngrgkmbfbvwhrocuxmwebel";
		this.balance = 7004.2277;
		this.rating = 6930.52F;
		this.ready = true;
		// channel ends empty after this concatenation, while token keeps the literal set at the
		// later token assignment.
		this.channel = this.channel + this.amount;
		this.channel = "";
	}

	public void refreshSnapshot() {
		this.retries = 2611;
		this.amount = 3271.4102;
		this.total = 1605.7069;
		this.orderId = "uesiwgboavnsasbsetmhbn";
		this.token = "rpddrdguktxyhaebmegwaupdjiktjw";
		this.discount = 2749.9325;
		this.tax = 3763.2826;
		this.nonce = "vdlvopyjsnxjybdbocbtrvgvdfykgg";
		this.volume = 1545.55F;
		this.width = 3006.88F;
		this.height = 7477.61F;
		this.depth = 7400.5F;
		this.ready = true;
		this.sequence = 4210;
		this.channel = "rajnweqfjchhlonvsglu";
		this.balance = 7548.6741;
		this.rating = 9158.17F;
		this.depth = 3766.57F;
		this.height = 2239.78F;
		this.volume = 9416.23F;
		this.amount = 8883.7445;
		this.tax = 4489.3131;
		// sequence is set to 986 here and to 8148 further down, and only the last value remains.
		this.sequence = 986;
		this.retries = 8658;
		this.amount = 611.3006;
		this.total = 8696.5186;
		this.orderId = "cfriehecmkibhxtdetbjjnbrqglrbe";
		this.token = "idqdigyqsslxyaposagpaclunrb";
		this.discount = 9786.1269;
		this.tax = 1401.754;
		this.nonce = "xdydyirnyicnoyxineavxm";
		this.volume = 6092.97F;
		this.width = 3578.19F;
		this.height = 9288.4F;
		this.depth = 5649.3F;
		this.ready = true;
		this.sequence = 8148;
		this.channel = "ubaxyworkbeddsnsnlycixqglyghac";
		this.balance = 8490.2141;
		this.rating = 46.27F;
		this.orderId = "lupyxeuoryupjpejwur";
		// orderId ends as the final token with the decimal digits of retries (8658) appended.
		this.orderId = this.token + this.retries;
	}

	/**
	 * Only nonce ends empty, after a concatenation of token and retries; every other field keeps
	 * the literal assigned here.
	 */
	public void clearBuffers() {
		this.retries = 9747;
		this.amount = 4624.7235;
		this.total = 5148.7439;
		this.orderId = "gxwimexydfcsqileggsitiyogsdobbl";
		this.token = "oepxtyyvfbbxuqglf";
		this.discount = 608.2307;
		this.tax = 5467.936;
		this.nonce = "rhogqufispluembr";
		this.volume = 6553.32F;
		this.width = 8871.64F;
		this.height = 6806.8F;
		this.depth = 4545.96F;
		this.ready = true;
		this.sequence = 8718;
		this.channel = "ggtmtxfiqvmvyleweyeumma";
		this.balance = 5222.4764;
		this.rating = 6701.74F;
		this.tax = 6185.3708;
		this.nonce = "kumwqkwnmetxggjupwma";
		this.nonce = this.token + this.retries;
		this.nonce = "";
		this.volume = 2952.53F;
	}
}
