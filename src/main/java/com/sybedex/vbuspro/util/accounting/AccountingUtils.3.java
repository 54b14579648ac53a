package com.sybedex.vbuspro.util.accounting;
import android.content.Context;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.StockAmount;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.accounting.AccountNew;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class AccountingUtils {

	/**
	 * Stays empty until delPrefix(Context) has run.
	 */
	public static String delPrefix = "";

	// action: 0 = new record, 1 = edited record, 2 = deleted or canceled record
	public static Vector<String> updateStock(Context pcontext, Order order,
			int action) {
		Vector<String> stockLowNames = new Vector<String>();
		String status = order.getStatus();
		if (status.equals("In Progress"))
			return null;
		boolean dontUpdateStock = status.equals("Canceled");
		String orderType = order.getOrderType();
		String orderId = order.getOrderId();

		if (orderType.equals("Quote") || orderType.equals("Time Sheet"))
			return null;

		// Sale-side order types take stock out on action 0, and all other types put it in.
		boolean isIncrement = false;
		if (orderType.equals("Invoice") || orderType.equals("Sale Order")
				|| orderType.equals("Sale Receipt")
				|| orderType.equals("Credit Memo"))
			isIncrement = true;

		// Runs before any amount is written here, so it sees on-hand amounts from before this
		// order.
		if (!isIncrement) {
			AccountingUtils.updateStockCostsWeighetedAverage(pcontext, order);
		}

		StockDataSource stsource = new StockDataSource(pcontext);
		stsource.open();
		StockAmountDataSource ssource = new StockAmountDataSource(pcontext);
		ssource.open();
		Vector<StockAmount> csa = null;
		if (action == 1) {
			csa = ssource.getStockAmountsByOrderId(orderId);
		}

		Vector<OrderLine> olist = order.getOrderLines();
		Date date = order.getOrderDate();
		String dateStr = Utils.simpleDateFormat.format(date);

		for (OrderLine ol : olist) {

			String name = ol.getName();
			String stockX = ol.getStockNu();
			String strSellQuantity = ol.getQuantity();
			String orderType1 = order.getOrderType();
			String orderId1 = order.getOrderId();

			// One order line can match several stock records. All of them are adjusted, but only
			// the first (i == 0) gets a stock amount history row.
			List<Stock> slist = stsource
					.getStockByNumberOrNameCmp(stockX, name);
			int slsize = slist.size();

			for (int i = 0; i < slsize; i++) {

				Stock st = slist.get(i);
				Long.toString(st.getId());
				String stockNu = st.getNumber();
				String strOnHand = st.getAmount();
				String strMinAmount = st.getMinAmount();
				String type = st.getType();

				// An empty on-hand value counts as zero, except for services. A service with an
				// empty amount is skipped at 98.
				if (!Utils.isNotEmpyStr(strOnHand)
						&& !type.equalsIgnoreCase("SERVICE")) {
					strOnHand = "0";
				}

				String unitsName = st.getUnitOfMeasure();
				if (unitsName == null || unitsName.length() == 0) {
					unitsName = pcontext.getResources().getString(R.string.inventory_unit);
				}

				if (strOnHand == null || strOnHand.length() == 0) {
					continue;
				}

				final double amountOnHand = NumberUtils
						.stringToMoney(strOnHand);
				double originalAmountOnHand = amountOnHand;
				double sellQuantity = NumberUtils
						.stringToMoney(strSellQuantity);

				if (dontUpdateStock) {
					sellQuantity *= -1;
					// This reassignment lasts for the rest of the call, so once a Canceled order
					// is seen, every later line and stock record is handled as a delete, including
					// the COMMENT prefix at 208.
					action = 2;
				}

				double updatedAmountOnHand = 0;
				if (isIncrement) {
					if (action == 0) {
						updatedAmountOnHand = originalAmountOnHand
								- sellQuantity;
					} else if (action == 1 && csa != null) {
						double stockSellQuantity = 0;
						for (StockAmount sta : csa) {
							if (sta.getStockNumber().equals(stockNu)) {
								stockSellQuantity = NumberUtils
										.stringToMoney(sta.getChangeAmount());
								break;
							}
						}

						// An edit applies only the difference from the change already recorded for
						// this stock. For example, with 10 on hand, 3 recorded before and 5 now,
						// the result is 10 - (5 - 3) = 8. With no earlier row, the full quantity
						// is taken.
						if (stockSellQuantity > 0) {
							updatedAmountOnHand = originalAmountOnHand
									- (sellQuantity - stockSellQuantity);
						} else {
							updatedAmountOnHand = originalAmountOnHand
									- sellQuantity;
						}

					} else {
						updatedAmountOnHand = originalAmountOnHand
								+ sellQuantity;
					}
				} else {
					if (action == 0) {
						updatedAmountOnHand = originalAmountOnHand
								+ sellQuantity;
					} else if (action == 1 && csa != null) {
						double stockSellQuantity = 0;
						for (StockAmount sta : csa) {
							if (sta.getStockNumber().equals(stockNu)) {
								stockSellQuantity = NumberUtils
										.stringToMoney(sta.getChangeAmount());
								break;
							}
						}
						if (stockSellQuantity > 0) {
							updatedAmountOnHand = originalAmountOnHand
									- (sellQuantity - stockSellQuantity);
						} else {
							updatedAmountOnHand = originalAmountOnHand
									- sellQuantity;
						}
					} else {
						updatedAmountOnHand = originalAmountOnHand
								- sellQuantity;
					}

				}

				boolean enoughInStock = true;
				// A negative result is clamped to zero. The name is reported only when a minimum
				// amount is set, and the ledger posting at 236 is replaced by
				// Utils.setStockOnHand.
				if (updatedAmountOnHand < 0) {

					if (strMinAmount != null && strMinAmount.length() > 0) {
						stockLowNames.add(name);
					}
					updatedAmountOnHand = 0;
					enoughInStock = false;
				}

				// When stock was zero and stays zero, this break skips the remaining matching
				// stock records for this order line and writes no history row.
				if (originalAmountOnHand == 0 && updatedAmountOnHand == 0) {
					break;
				}

				Double.toString(updatedAmountOnHand);
				String updatedAmountOnHandStr;
				// Whole numbers are shown only when the unit name is exactly "unit". Any other
				// name, including a different default from resources, gets money formatting.
				if (unitsName.equals("unit")) {
					updatedAmountOnHandStr = NumberUtils
							.showInt(updatedAmountOnHand);
				} else {
					updatedAmountOnHandStr = NumberUtils
							.showMoney(updatedAmountOnHand);
				}

				st.setAmount(updatedAmountOnHandStr);
				stsource.updateRecordCmp(st);

				// A negative change is stored wrapped in parentheses.
				String changeAmountStr = NumberUtils.formatMoney(sellQuantity);
				if (sellQuantity < 0) {
					changeAmountStr = "(" + changeAmountStr
							+ ")";
				}

				// Record the stock amount change
				if (i == 0) {
					Hashtable<String, String> dvn = new Hashtable<String, String>();
					dvn.put("CHANGE_AMOUNT", changeAmountStr);
					dvn.put("STOCK_NUMBER", stockNu);
					dvn.put("TYPE", orderType1);

					String commentStr = orderId1;
					if (action == 2) {
						commentStr = delPrefix(pcontext) + " "
								+ orderId1;

					}
					dvn.put("COMMENT", commentStr);
					dvn.put("CHANGE_DATE", dateStr);
					dvn.put("AMOUNT", updatedAmountOnHandStr);

					// An edit rewrites the existing history row, found by stock number and COMMENT
					// equal to the order id. Single quotes are doubled for the SQL literal. Rows
					// written for deletes carry the prefix in COMMENT, so this filter doesn't
					// match them.
					if (action == 1) {
						String where = "STOCK_NUMBER='"
								+ (stockNu == null ? null : stockNu.replace("'", "''"))
								+ "' AND COMMENT='"
								+ (orderId1 == null ? null : orderId1.replace("'", "''"))
								+ "' ";

						ssource.updateRecord(dvn, where);
					} else {
						ssource.createRecord(dvn);

					}
				}

				// update Account
				Date date1 = order.getOrderDate();
				String orderCompanyId = order.getCompanyId();
				String stockCompanyId = st.getCompanyId();

				if (enoughInStock) {

					// The ledger is posted only when order and stock share a non-null company id.
					// Action 2 posts nothing here.
					if (orderCompanyId != null && stockCompanyId != null
							&& orderCompanyId.equals(stockCompanyId)) {

						if (action == 0) {
							updateStockOnHandAsset(pcontext, st,
									changeAmountStr, orderId1, null, date1,
									isIncrement, false);

						} else if (action == 1) {
							updateStockOnHandAsset(pcontext, st,
									changeAmountStr, orderId1, null, date1,
									isIncrement, true);
						}
					}

				} else {

					Utils.setStockOnHand(pcontext);
				}

			}

		}

		ssource.close();
		stsource.close();
		return stockLowNames;
	}


	/**
	 * Writes a paired 1-1400 / 5-1120 posting of cost times quantity and moves both balances by
	 * opposite amounts. Returns false with nothing written when the stock is null, the cost is
	 * zero or the total is zero.
	 */
	public static boolean updateStockOnHandAsset(Context pcontext, Stock st,
			String changeAmountStr, String orderId, String transType,
			Date orderDate, boolean isIncrement, boolean update) {

		if (!isIncrement) {
			return false;
		}

		if (st == null) {
			return false;
		}
	
		String costStr = st.getCost();
		String amountStr = st.getAmount();

		double cost = NumberUtils.stringToMoney(costStr);

		if (cost == 0) {
			return false;
		}

		// Only the quantity sets the sign. For example, a cost of -4 and a quantity of 3 give 12.
		cost = Math.abs(cost);
		double quantityChange = NumberUtils
				.stringToMoney(changeAmountStr);
		NumberUtils.stringToMoney(amountStr);

		double totalChangeCost = cost * quantityChange;
		if (totalChangeCost == 0) {
			return false;
		}

		String debitCredit = "Debit";
		String debitCredit1 = "Credit";
		double balanceChange = totalChangeCost;

		if (isIncrement) {

			debitCredit = "Credit";
			debitCredit1 = "Debit";
			balanceChange *= -1;
		}

		String transactionType = transType;
		if (transactionType == null) {
			if (isIncrement) {
				transactionType = "Sale";
			} else {
				transactionType = "Purchase Payment";
			}
		}

		TransactionDataSource tsource = new TransactionDataSource(pcontext);
		tsource.open();

		// On update, both rows for the order are deleted before being recreated, so repeated edits
		// leave one row per account.
		if (update) {
			Transaction tr = tsource.getTransaction(orderId, "1-1400");
			if (tr != null) {
				String trAmountStr = tr.getAmount();
				double trAmount = NumberUtils.stringToMoney(trAmountStr);
				balanceChange -= trAmount;
			}

			tsource.deleteTransaction(orderId, "1-1400");
			tsource.createTransaction("1-1400", orderId,
					totalChangeCost, debitCredit, transactionType,
					"", orderDate);

			tsource.deleteTransaction(orderId, "5-1120");
			tsource.createTransaction("5-1120", orderId,
					totalChangeCost, debitCredit1, transactionType,
					"", orderDate);

		} else {

			tsource.createTransaction("1-1400", orderId,
					totalChangeCost, debitCredit, transactionType,
					"", orderDate);

			tsource.createTransaction("5-1120", orderId,
					totalChangeCost, debitCredit1, transactionType,
					"", orderDate);
		}

		tsource.cleanTransactionRecord(orderId);
		tsource.close();

		AccountDataSource asource = new AccountDataSource(pcontext);
		asource.open();
		asource.updateBalance("1-1400", balanceChange);
		asource.updateBalance("5-1120", -1 * balanceChange);
		asource.close();

		return true;
	}

	/**
	 * Handles the order line by line. It returns false at the first line with no stock, zero cost
	 * or zero total, and work done for earlier lines is kept.
	 */
	public static boolean createInventoryTransactions(Context pcontext,
			Order order, String transactionType, boolean isIncrement) {

		order.getOrderId();
		Date date = order.getOrderDate();
		Vector<OrderLine> olist = order.getOrderLines();

		StockDataSource stsource = new StockDataSource(pcontext);
		stsource.open();

		StockAmountDataSource ssource = new StockAmountDataSource(pcontext);
		ssource.open();

		TransactionDataSource tsource = new TransactionDataSource(pcontext);
		tsource.open();

		for (OrderLine ol : olist) {
			String name = ol.getName();
			String stockX = ol.getStockNu();
			String strSellQuantity = ol.getQuantity();
			order.getOrderType();
			String orderId1 = order.getOrderId();
			int uflag = 1;

			Stock st = stsource.getStockByNumberOrName(stockX, name);
			StockAmount sta = ssource.getStockAmountByStockAndOrderId(stockX,
					orderId1);
			if (sta != null) {
				uflag = 0;
			}

			if (st == null) {
				return false;
			}

			String costStr = st.getCost();
			String amountStr = st.getAmount();

			double cost = NumberUtils.stringToMoney(costStr);

			if (cost == 0) {
				return false;
			}

			cost = Math.abs(cost);
			double quantity = NumberUtils
					.stringToMoney(strSellQuantity);
			double amount = NumberUtils.stringToMoney(amountStr);

			double totalCost = quantity * cost;
			if (totalCost == 0) {
				return false;
			}

			String debitCredit = "Credit";
			String debitCredit1 = "Debit";

			if (isIncrement) {

				if (amount <= 0) {
					Utils.setStockOnHand(pcontext);
					return false;
				}
			} else {

				debitCredit = "Debit";
				debitCredit1 = "Credit";
			}

			// The parameter is reassigned, so the default chosen on the first line stays for all
			// later lines.
			if (transactionType == null) {
				if (isIncrement) {
					transactionType = "Sale";
				} else {
					transactionType = "Purchase Payment";
				}
			}

			// A line with no history row for this order runs updateStock, which processes every
			// line of the order, not just this one.
			if (uflag != 0) {
				int action = 0;
				if (!isIncrement) {
					action = 2;
				}
				updateStock(pcontext, order, action);
			} else {

				tsource.createTransaction("1-1400", orderId1,
						totalCost, debitCredit, transactionType,
						"", date);

				tsource.createTransaction("5-1120", orderId1,
						totalCost, debitCredit1, transactionType,
						"", date);

				tsource.cleanTransactionRecord(orderId1);
			}
		}

		stsource.close();
		tsource.close();
		ssource.close();
		return true;
	}

	/**
	 * Uses the first three characters of the resource string, or the whole string if it is
	 * shorter. The result is also cached in the static delPrefix field.
	 */
	public static String delPrefix(Context context) {

		String pref = context.getResources().getString(
				R.string.dialog_delete_older_question_c);
		if (pref != null && pref.length() > 3) {
			pref = pref.substring(0, 3);
		}

		delPrefix = pref;
		return pref;
	}

	/**
	 * Action 2 negates the amount. Balances move for every action, but rows are created only for
	 * action 0 and deleted only for action 2. Action 1 moves balances without touching rows.
	 */
	public static void updateAccBalancePayment(Context pcontext,
			Payment payment, int action, String accountType) {

		AccountDataSource asource = new AccountDataSource(pcontext);
		asource.open();

		TransactionDataSource tsource = new TransactionDataSource(pcontext);
		tsource.open();

		String amountStr = payment.getPaymentAmount();
		String paymentAccountStr = payment.getAccount();
		payment.getComment();
		Date date1 = payment.getPaymentDate();
		String paymentId = payment.getPaymentId();

		double amount = NumberUtils.stringToMoney(amountStr);

		if (action == 2) {
			amount = amount * -1;
		}

		if (paymentAccountStr != null && paymentAccountStr.length() > 0) {

			if (accountType.equals("Invoice") || accountType.equals("Sale Order")) {

				double negAmount = amount * -1;
				// For example, a payment of 100 to an account starting with "2-" moves that
				// account and 1-1500 both by -100. Any other account moves by +100.
				if (paymentAccountStr.startsWith("2-")) {
					amount = negAmount;
				}

				asource.updateBalance(paymentAccountStr, amount);
				asource.updateBalance("1-1500", negAmount);

				if (action == 0) {
					tsource.createTransaction(paymentAccountStr, paymentId,
							amount, "Debit", "Sale Payment", "", date1);
					tsource.createTransaction("1-1500", paymentId, amount, "Credit",
							"Sale Payment", "", date1);
				} else if (action == 2) {
					tsource.deleteOrderTransaction(paymentId);
				}

			} else {
				double negAmount = amount * -1;
				double accountAmount = negAmount;
				if (paymentAccountStr.startsWith("2-")) {
					accountAmount = amount;
				}
				asource.updateBalance(paymentAccountStr, accountAmount);
				asource.updateBalance("2-1500", negAmount);

				if (action == 0) {
					tsource.createTransaction(paymentAccountStr, paymentId,
							amount, "Credit", "Purchase Payment", "", date1);
					tsource.createTransaction("2-1500", paymentId, amount,
							"Debit", "Purchase Payment", "", date1);
				} else if (action == 2) {
					tsource.deleteOrderTransaction(paymentId);
				}
			}
		}

		asource.close();
		tsource.close();
	}

	/**
	 * Writes or deletes transaction rows only. No balance is changed here.
	 */
	public static void createTransactionsPayment(Context pcontext,
			Order order, String accountStr, int action) {

		TransactionDataSource tadsource = new TransactionDataSource(pcontext);
		tadsource.open();

		AccountDataSource asource = new AccountDataSource(pcontext);
		asource.open();

		String amountStr = order.getTotal();
		String incomeAccountStr = order.getAccount();

		Date date = order.getOrderDate();
		String accountType = order.getOrderType();
		String paymentId = order.getOrderId();
		double amount = NumberUtils.stringToMoney(amountStr);

		if (action == 2) {
			amount = amount * -1;
		}

		if (incomeAccountStr != null && incomeAccountStr.length() > 0) {

			if (accountType.equals("Sale Payment")) {

				double negAmount = amount * -1;

				if (incomeAccountStr.startsWith("2-")) {
					amount = negAmount;
				}
				if (action == 0) {
					System.out.println("createTransactionsPayment SALE PAY ["
							+ accountType + "] [" + paymentId + "]");
					tadsource.createTransaction(incomeAccountStr, paymentId,
							amount, "Debit", "Sale Payment", "", date);
					tadsource.createTransaction("1-1500",
							paymentId, amount, "Credit", "Sale Payment", "",
							date);

				} else if (action == 2) {
					tadsource.deleteOrderTransaction(paymentId);
				}
			} else if (accountType.equals("Purchase Payment")) {

				if (action == 0) {
					System.out.println("createTransactionsPayment PURCHASE PAY ["
							+ accountType + "] [" + paymentId + "]");
					tadsource.createTransaction(incomeAccountStr, paymentId,
							amount, "Credit", "Purchase Payment", "", date);
					tadsource.createTransaction("2-1500",
							paymentId, amount, "Debit", "Purchase Payment", "",
							date);
				} else if (action == 2) {
					tadsource.deleteOrderTransaction(paymentId);
				}
			} else {

				// Both accounts must exist, and nothing is written for an Equity income account.
				String counterAccountStr = "3-1200";
				if (accountStr != null && accountStr.length() != 0) {
					counterAccountStr = accountStr;
				}

				Account counterAccount = asource
						.getAccountByNumber(counterAccountStr);
				Account account = asource.getAccountByNumber(incomeAccountStr);

				if (account != null && counterAccount != null) {
					String accType = AccountNew.encodeAccountType(account.getType());

					double incomeAmount = NumberUtils.stringToMoney(amountStr);
					double absIncomeAmount = Math.abs(incomeAmount);

					isIncrement(accType, order.getOrderType());
					boolean increase1 = orderIncrement(order.getOrderType());
					String debitCredit = "Credit";
					String debitCredit1 = "Debit";

					if (increase1) {
						debitCredit = "Debit";
						debitCredit1 = "Credit";
					}

					if (!accType.equals("Equity")) {

						if (action == 0) {
							System.out.println("createTransactionsPayment OTHER TYPE  ["
									+ accountType + "] [" + paymentId + "]");

							tadsource.createTransaction(incomeAccountStr, paymentId,
									absIncomeAmount, debitCredit, accountType, "",
									date);
							tadsource.createTransaction(counterAccountStr, paymentId,
									absIncomeAmount, debitCredit1, accountType, "",
									date);

						} else if (action == 2) {
							tadsource.deleteOrderTransaction(paymentId);
						}
					}
				}
			}
		}

		tadsource.close();
		asource.close();
	}

	/**
	 * Same as the overload below, with balances updated.
	 */
	public static void updateAccountBalance(Context pcontext, Order order,
			int action, String accountType, String transactionType) {

		updateAccountBalance(pcontext, order, action, accountType,
				transactionType, true);
	}

	/**
	 * Acts only on Paid orders that have an account.
	 */
	public static void updateAccountBalance(Context pcontext, Order order,
			int action, String accountType, String transactionType,
			boolean updateAccount) {

		if (order.getStatus() == null || !order.getStatus().equals("Paid"))
			return;
		String account = order.getAccount();

		if (account == null || account.length() == 0) {
			return;
		}

		double incomeAmount = NumberUtils.stringToMoney(order.getTotal());
		String orderId = order.getOrderId();
		int isAdeposit = order.isADeposit();
		boolean deposit = false;

		// An isADeposit value of -1 means not a deposit, so the amount is negated. Values 0 and 1
		// mean a deposit. For other values, isIncrement decides only when accountType is empty.
		if (isAdeposit == -1) {
		} else if (isAdeposit == 0 || isAdeposit == 1) {
			deposit = true;
		} else if (accountType == null || accountType.length() == 0) {
			deposit = isIncrement(accountType, order.getOrderType());
		} else {
			deposit = true;
		}

		if (!deposit) {
			incomeAmount *= -1;
		}

		if (action == 2) {
			incomeAmount = incomeAmount * -1;
		}

		Date date = order.getOrderDate();

		AccountDataSource asource = new AccountDataSource(pcontext);
		asource.open();

		TransactionDataSource tsource = new TransactionDataSource(pcontext);
		tsource.open();

		if (account != null && account.length() > 0) {

			if (action == 0) {
				if (updateAccount) {
					asource.updateBalance(account, incomeAmount);
				}
				tsource.createTransaction(account, orderId, incomeAmount,
						"Debit", transactionType, "", date);
			} else if (action == 2) {
				// A delete does not use incomeAmount. Each stored row of the order moves its
				// account by -|amount| whatever its original sign, then all rows for the order are
				// removed.
				for (HashMap<String, String> tmap : tsource
						.tranastionAccountList(orderId)) {
					String number = tmap.get("ACCOUNT_NUMBER");
					String amountStr = tmap.get("AMOUNT");
					String transactionType1 = tmap.get("TYPE");
					double amount = NumberUtils.stringToMoney(amountStr);

					amount = Math.abs(amount);
					amount = amount * -1;
					if (updateAccount) {
						asource.updateBalance(number, transactionType1, amount);
					}
				}

				tsource.deleteOrderTransaction(orderId);
			}
		}

		asource.close();
		tsource.close();
	}

	/**
	 * Here accountType is an account number. Returns null when it is empty or not found. When the
	 * order is not Paid, the account is returned with nothing changed.
	 */
	public static Account updateAccountBalance(Context pcontext, Order order,
			String accountStr, int action, String accountType,
			String transactionType) {

		AccountDataSource asource = new AccountDataSource(pcontext);
		asource.open();

		Date date = order.getOrderDate();
		String counterAccountNumber = "3-1200";
		if (accountStr != null && accountStr.length() != 0) {
			counterAccountNumber = accountStr;
		}

		Account counterAccount = asource
				.getAccountByNumber(counterAccountNumber);
		Account account = null;
		if (accountType != null && accountType.length() != 0) {
			account = asource.getAccountByNumber(accountType);
		} else {
			return null;
		}

		if (account == null) {
			return null;
		}

		if (order.getStatus() == null || !order.getStatus().equals("Paid"))
			return account;

		String accType = account.getType();
		String transType = transactionType;

		String totalStr = order.getTotal();
		double total = NumberUtils.stringToMoney(totalStr);
		double absTotal = Math.abs(total);

		boolean accIncrement = isIncrement(accType, order.getOrderType());
		boolean increase = orderIncrement(order.getOrderType());
		double incomeAmount = absTotal;

		double counteIncomeAmount = 0;

		if (!accIncrement) {
			incomeAmount *= -1;
		}

		String orderId = order.getOrderId();
		TransactionDataSource tadsource = new TransactionDataSource(pcontext);
		tadsource.open();

		String debitCredit = "Debit";
		String debitCredit1 = "Credit";

		if (increase) {
			debitCredit = "Credit";
			debitCredit1 = "Debit";
		}

		counteIncomeAmount = absTotal;
		// For example, with a total of -50 and debitCredit "Credit", an asset counter account
		// moves by -50 and any other account by +50.
		if (counterAccount != null && counterAccount.isAssetType()) {
			if (!debitCredit.equals("Debit")) {
				counteIncomeAmount = absTotal * -1;
			}
		} else {
			if (debitCredit.equals("Debit")) {
				counteIncomeAmount = absTotal * -1;
			}
		}

		if (action == 2) {
			counteIncomeAmount = counteIncomeAmount * -1;
			incomeAmount = incomeAmount * -1;
		}

		// The account balance moves even for Equity. Only the counter account and the transaction
		// rows are skipped below.
		account = asource.updateBalance(accountType, incomeAmount);

		if (!accType.equals("Equity")) {

			asource.updateBalance(counterAccountNumber, counteIncomeAmount);

			if (action == 0) {

				// The account gets debitCredit1 and the counter account gets debitCredit, the
				// reverse of the order in which they are named.
				tadsource.createTransaction(accountType, orderId, absTotal,
						debitCredit1, transType, "", date);
				tadsource.createTransaction(counterAccountNumber, orderId,
						absTotal, debitCredit, transType, "", date);

			} else if (action == 2) {
				tadsource.deleteOrderTransaction(orderId);
			}
		}

		asource.close();
		tadsource.close();
		return account;
	}

}
