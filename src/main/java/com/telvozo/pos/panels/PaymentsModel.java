/*
 * Holds the given lists by reference and recomputes each total from them on every call: product
 * lines give the base, tax lines the tax, and category and payment lines their own sums. Print
 * methods format counts with Integer.toString and amounts with the CURRENCY format; the nested
 * rows are immutable and format their own fields the same way.
 */
package com.telvozo.pos.panels;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;

import java.util.List;

/**
 * The sales of a period, for the Z reports and the cash-closing summary: products, categories,
 * taxes, payments by type and sales by employee. The base (without tax) is the sum of the product
 * lines; the sales total adds the taxes.
 */
public class PaymentsModel {

    /**
     * Counts are passed in by the caller, not derived from the lists.
     */
    private final int sales;
    private final int payments;
    private final List<ProductSalesLine> productSalesLines;
    private final List<CategorySalesLine> categorySalesLines;
    /**
     * The tax lines whose amounts getTaxTotal adds.
     */
    private final List<TaxLineInfo> saleLines;
    private final List<PaymentsLine> paymentLines;
    private final List<UserCaisseInfo> users;

    /**
     * @param sales    the number of tickets
     * @param payments the number of payments
     */
    public PaymentsModel(int sales, int payments, List<ProductSalesLine> productSalesLines,
            List<CategorySalesLine> categorySalesLines, List<TaxLineInfo> saleLines, List<PaymentsLine> paymentLines,
            List<UserCaisseInfo> users) {
        this.sales = sales;
        this.payments = payments;
        this.productSalesLines = productSalesLines;
        this.categorySalesLines = categorySalesLines;
        this.saleLines = saleLines;
        this.paymentLines = paymentLines;
        this.users = users;
    }

    /**
     * Getters return the live lists, so a caller's changes show in later totals.
     */
    public List<ProductSalesLine> getProductSalesLines() {
        return productSalesLines;
    }

    public List<CategorySalesLine> getCategorySalesLines() {
        return categorySalesLines;
    }

    /** The taxes, one line a rate. */
    public List<TaxLineInfo> getSaleLines() {
        return saleLines;
    }

    public List<PaymentsLine> getPaymentLines() {
        return paymentLines;
    }

    public List<UserCaisseInfo> getM_users() {
        return users;
    }

    public String printSales() {
        return Integer.toString(sales);
    }

    public String printPayments() {
        return Integer.toString(payments);
    }

    /**
     * Same value as printSalesBase: units times price summed over the product lines.
     */
    public String printProductTotalPrice() {
        return Formats.CURRENCY.formatValue(getSalesBase());
    }

    /**
     * Adds the categories' own sums rather than the product lines, so this equals the base only
     * when the caller's lists agree.
     */
    public String printCategorySalesTotal() {
        double sum = 0.0;
        for (CategorySalesLine line : categorySalesLines) {
            sum += line.sum;
        }
        return Formats.CURRENCY.formatValue(sum);
    }

    public String printTaxTotal() {
        return Formats.CURRENCY.formatValue(getTaxTotal());
    }

    /**
     * An empty payment list gives a formatted zero.
     */
    public String printPaymentsTotal() {
        double sum = 0.0;
        for (PaymentsLine line : paymentLines) {
            sum += line.value;
        }
        return Formats.CURRENCY.formatValue(sum);
    }

    public String printSalesBase() {
        return Formats.CURRENCY.formatValue(getSalesBase());
    }

    public String printSalesTotal() {
        return Formats.CURRENCY.formatValue(getSalesBase() + getTaxTotal());
    }

    /**
     * Uses price, the unit price without tax, and never priceNet, so the base excludes tax; an
     * empty list gives 0.
     */
    private double getSalesBase() {
        double sum = 0.0;
        for (ProductSalesLine line : productSalesLines) {
            sum += line.units * line.price;
        }
        return sum;
    }

    /**
     * Each tax line adds its amount once; no tax lines give 0.
     */
    private double getTaxTotal() {
        double sum = 0.0;
        for (TaxLineInfo tax : saleLines) {
            sum += tax.getAmount();
        }
        return sum;
    }

    /** A product sold: units, unit price without tax and unit price with tax. */
    public static class ProductSalesLine {

        private final String name;
        /**
         * Units are doubles, so fractional quantities pass through unrounded to the DOUBLE format.
         */
        private final double units;
        private final double price;
        private final double priceNet;

        public ProductSalesLine(String name, double units, double price, double priceNet) {
            this.name = name;
            this.units = units;
            this.price = price;
            this.priceNet = priceNet;
        }

        public double getProductUnits() {
            return units;
        }

        public String printProductUnits() {
            return Formats.DOUBLE.formatValue(units);
        }

        public String printProductName() {
            return name;
        }

        public String printProductPrice() {
            return Formats.CURRENCY.formatValue(price);
        }

        public String printProductPriceNet() {
            return Formats.CURRENCY.formatValue(priceNet);
        }

        /**
         * Line value without tax, the same product getSalesBase adds: 2.5 units at 4.00 give
         * 10.00.
         */
        public String printProductSubValue() {
            return Formats.CURRENCY.formatValue(units * price);
        }
    }

    /** The sales of a category. */
    public static class CategorySalesLine {

        private final String name;
        private final double units;
        /**
         * The category amount as supplied; printCategorySalesTotal sums these fields.
         */
        private final double sum;

        public CategorySalesLine(String name, double units, double sum) {
            this.name = name;
            this.units = units;
            this.sum = sum;
        }

        public double getCategoryUnits() {
            return units;
        }

        public String printCategoryUnits() {
            return Formats.DOUBLE.formatValue(units);
        }

        public String printCategoryName() {
            return name;
        }

        public String printCategorySum() {
            return Formats.CURRENCY.formatValue(sum);
        }
    }

    /** The payments of one type, e.g. "Espèces". */
    public static class PaymentsLine {

        private final String type;
        /**
         * Amount of all payments of this type; printPaymentsTotal adds these across types.
         */
        private final double value;

        public PaymentsLine(String type, double value) {
            this.type = type;
            this.value = value;
        }

        public String printType() {
            return type;
        }

        public String printValue() {
            return Formats.CURRENCY.formatValue(value);
        }
    }
}
