/*
 * Sends one usage record when constructed. It gathers the local IP address, the lowercased OS name
 * and a network hardware address, then issues a GET with these values and the start and close
 * times as query parameters. The hardware address comes from running the platform's network
 * command and scanning its output for a label. Every failure is swallowed, so construction never
 * throws from the report itself.
 */
package emo.net;

import emo.enative.ENativeMethods;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;

public class UsageReporter {

   public UsageReporter(long timestart) {
	   reportUsage(timestart);
   }

   private void reportUsage(long timestart) {
       try {
           String host = InetAddress.getLocalHost().getHostAddress();
           String mac = getMacAddress();
           // "MNG" stands in when no address was found, so the parameter is never empty.
           if(mac ==  null || mac.length() == 0 )
          	 mac="MNG";
           // Values are concatenated into the URL without encoding, so spaces are replaced by
           // hyphens, turning "windows 10" into "windows-10".
           String os = this.getOsName().replace(' ', '-');           
           long timeclose = System.currentTimeMillis();
           String reportURL = "http://stats.example/usersstat!statInfo.do?"
                 + "os=" + os + "&ipaddress=" + host
                 + "&mac=" + mac + "&timestart=" + timestart + "&timeclose=" + timeclose;
           URLConnection conn = new URL(reportURL).openConnection();
           // The reply is not needed. Opening the input stream is what sends the request, and it
           // is then closed.
           BufferedReader in = new BufferedReader(new InputStreamReader( conn.getInputStream()));
           in.close();
       }catch (Exception ex) {
       }
   }

   private String getOsName() {
       return System.getProperty("os.name").toLowerCase();
   }

   private String execForHwAddr(String command) {
       BufferedReader stdout = null;
       String mac = null;
       Process process = null;
       try {
           process = Runtime.getRuntime().exec(command);
           stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
           String loadResponce = null;
           while((loadResponce = stdout.readLine()) != null) {
        	   
        	   int indexHardAdr;
        	   // Matches an alternate label that is four characters long, which is why the
        	   // substring starts four past its index.
        	   if((indexHardAdr = loadResponce.toLowerCase().indexOf("硬件地址"))!= -1){
        		  return loadResponce.substring(indexHardAdr+4).trim();
        	   }
        	  
        	   int indexMAC = loadResponce.toLowerCase().indexOf("hwaddr");
               if(indexMAC != -1) {
                   // Skips the 6-character "hwaddr" plus one separator, 7 characters in all,
                   // before trimming the rest of the line.
                   mac = loadResponce.substring(indexMAC + ("hwaddr".length()+1)).trim();
                   break;
               }
           }

       } catch(IOException ex) {
       } finally {
           try {
               if(stdout != null) {
                   stdout.close();
               }
           }catch (IOException ex) {

           } finally {
               process = null;
               stdout = null;
           }
       }
       return mac;
   }

   private String execForPhysicalAddress(String command) {
       BufferedReader stdout = null;
       String mac = null;
       Process process = null;
       try {
           process = Runtime.getRuntime().exec(command);
           stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
           String loadResponce = null;
           while((loadResponce = stdout.readLine()) != null) {
           	int indexMac = loadResponce.toLowerCase().indexOf("physical address"); 
           	if(indexMac ==-1)
           		indexMac = loadResponce.toLowerCase().indexOf("物理地址");
           	if(indexMac != -1){
           		// Takes text after the first colon in the line. If that is blank, the whole line
           		// is kept, and the loop stops at the first matching line either way.
           		int secondColon = loadResponce.indexOf(":");
           		if(secondColon != -1){
           			mac = loadResponce.substring(secondColon+1).trim();
           			if(mac !=null && mac.length()!=0)
           				return mac;
           			else
           				mac = loadResponce;
           		}
           		break;
           	}             		
           }

       } catch(IOException ex) {  
       } finally {
           try {
               if(stdout != null) {
                   stdout.close();
               }
           }catch (IOException ex) {

           } finally {
               process = null;
               stdout = null;
           }
       }
       return mac;
   }

   private String getMacAddress() {
   	String mac;
   	final String OSNAME = getOsName();
   	if(OSNAME.startsWith("win")){
   		// On Windows, a bare command name is tried first, then the same command under the system
   		// path. Other systems try ifconfig on eth0, then its /sbin path.
   		mac = execForPhysicalAddress("ipconfig /all");
   		if(mac == null || mac.length() == 0){
   			mac = execForPhysicalAddress(ENativeMethods.getWinOsSystemPath() + File.separator + "ipconfig /all");  			
   		}   		
   	}else{
   		
   		mac = execForHwAddr("ifconfig eth0");
   		if(mac == null || mac.length() == 0){
   			mac = execForHwAddr("/sbin/ifconfig eth0");
   		}
   	}   	
      return mac;
   }

}
