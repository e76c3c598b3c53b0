/*
 * The example of GetLogSizeRequest's javadoc as a program: prints the size of the server error
 * log. JNDI reads the provider URL and the bind settings from jndi.properties beside this file.
 */
import com.ibm.ldap.bp.ext.GetLogSizeRequest;
import com.ibm.ldap.bp.ext.GetLogSizeResponse;
import com.ibm.ldap.bp.ext.LogIDList;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class LogSizeExample
{
    public static void main(String[] args) throws Exception
    {
        LdapContext context = new InitialLdapContext();
        GetLogSizeRequest request = new GetLogSizeRequest
        (LogIDList.SERVER_ERROR_LOG);
        GetLogSizeResponse response = (GetLogSizeResponse)
        context.extendedOperation(request);
        System.out.println("LogSize: " + response.getLogSize());
        context.close();
    }
}
