// Example: creates a table, inserts rows with a PreparedStatement, queries and prints them.
// Run: java -cp target/classes example/SequeLinkExample.java jdbc:sequelink://localhost:19996
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class SequeLinkExample {
    public static void main(String[] args) throws Exception {
        // The first command-line argument, if given, replaces the default URL.
        String url = args.length > 0 ? args[0] : "jdbc:sequelink://localhost:19996";
        // try-with-resources closes the connection even if a statement throws. User "sa" and an
        // empty password are passed.
        try (Connection con = DriverManager.getConnection(url, "sa", "")) {
            Statement st = con.createStatement();
            // Dropping the table first lets the example run again without a duplicate-table error.
            st.executeUpdate("drop table if exists fruit");
            st.executeUpdate("create table fruit (id integer primary key, name varchar(20), price decimal(6,2))");
            PreparedStatement ins = con.prepareStatement("insert into fruit values (?, ?, ?)");
            String[] names = {"apple", "pear", "plum"};
            for (int i = 0; i < names.length; i++) {
                ins.setInt(1, i + 1);
                ins.setString(2, names[i]);
                // Each price is 1.25 times the id: apple 1.25, pear 2.50, plum 3.75.
                ins.setBigDecimal(3, new java.math.BigDecimal("1.25").multiply(java.math.BigDecimal.valueOf(i + 1)));
                ins.executeUpdate();
            }
            ResultSet rs = st.executeQuery("select id, name, price from fruit order by id");
            while (rs.next()) {
                // Columns are read by index and by name. Ordering by id prints the rows in insert
                // order.
                System.out.println(rs.getInt(1) + " " + rs.getString("name") + " " + rs.getBigDecimal(3));
            }
            rs.close();
            st.close();
        }
    }
}
