package fi.lanveno.leanware.mockserver.elements;

import com.fasterxml.jackson.annotation.JsonIgnore;

import fi.lanveno.leanware.mockserver.controllers.EventRESTTemplate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Phase 2 of mock server- Final product polishing phase
 *
 */
public class Phase2 implements Runnable {

    private final static Logger LOG = Logger.getLogger(Phase2.class.getName());
    String id;
    String location;
    long time;
    int productNos;
    double completionPercent;
    //liist of sub created products
    ArrayList<String> productList = new ArrayList<>();
    //list of produts and their status
    ArrayList<HashMap<String, Object>> indProdStat = new ArrayList<>();
    //data object that holds a hashmap of a products data
    HashMap<String, Object> individual = new HashMap<>();
    @JsonIgnore
    private Thread thread;

    @JsonIgnore
    Date date = new Date();
    @JsonIgnore
    int count = 0;
    
    //dummy constructor
    public Phase2() {
        id = "phase2";
        location = "assembly line";
        time = date.getTime();
        completionPercent = 0d;
        productNos = 6;
        productList.add("4589fhfh");
        productList.add("28784nnghnhg");
        productList.add("44578360afd");
        productList.add("9533nbgn");
        productList.add("113683ngnf");
        productList.add("7dgd34567");

    }

    /**
     * @return unique ID of event/stage/phase
     */
    public String getId() {
        return id;
    }

    /**
     * set unique ID of event/stage/phase
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return location of assembly line
     */
    public String getLocation() {
        return location;
    }

    /**
     * set location of assembly line
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return current time
     */
    public long getTime() {
        return time;
    }

    /**
     * set current time
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * @return number of products
     */
    public int getProductNos() {
        return productNos;
    }

    /**
     * set number of products
     */
    public void setProductNos(int productNos) {
        this.productNos = productNos;
    }

    /**
     * @return completionPercent of production line
     */
    public double getCompletionPercent() {
        return completionPercent;
    }

    /**
     * set completionPercent of production line
     */
    public void setCompletionPercent(double completionPercent) {
        this.completionPercent = completionPercent;
    }

    public HashMap<String, Object> getIndividual() {
        return individual;
    }

    /**
     * set data of a single product
     */
    public void setIndividual(HashMap<String, Object> individual) {
        this.individual = individual;
    }

    /**
     * @return list of ID of the products being made
     */
    public ArrayList<String> getProductList() {
        return productList;
    }

    /**
     * set list of ID of the products being made
     */
    public void setProductList(ArrayList<String> productList) {
        this.productList = productList;
    }

    /**
     * @return list of individual indProdStat of products by id
     */
    public ArrayList<HashMap<String, Object>> getIndProdStat() {
        return indProdStat;
    }

    /**
     * set list of individual indProdStat of products by id
     */
    public void setIndProdStat(ArrayList<HashMap<String, Object>> indProdStat) {
        this.indProdStat = indProdStat;
    }

    public Date getDate() {
        return date;
    }
    
    /**
     * set date
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }
    
    /**
     * set count for maintaining interval between a set of eventspublished
     */
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    /**
     * Generates a random state of the production line, and publishes the event every 3 seconds
     */
    public void run() {
        while (true) {
            if (Thread.interrupted()) {
                break;
            }
            try {
                double random = Math.round(Math.random() * 1000) / 100d;
                indProdStat = new ArrayList<>();
                individual = new HashMap<>();
                //partially defective products
                if (random > 3 && random < 6) {
                    individual.put("id", "sdvdhbvh");
                    individual.put("status", 0);
                    indProdStat.add(individual);
                    individual = new HashMap<>();
                    individual.put("id", "asdgadg");
                    individual.put("status", 1);
                    indProdStat.add(individual);
                    individual = new HashMap<>();
                    individual.put("id", "yuygbz");
                    individual.put("status", 0);
                    indProdStat.add(individual);
                    individual = new HashMap<>();
                    individual.put("id", "4grdg65y");
                    individual.put("status", 2);
                    indProdStat.add(individual);
                } else if (random < 3) {//first half completed
                    individual.put("id", "hndsbs");
                    individual.put("status", 1);
                    indProdStat.add(individual);
                    individual = new HashMap<>();
                    individual.put("id", "gwvvvt");
                    individual.put("status", 2);
                    indProdStat.add(individual);
                    individual = new HashMap<>();
                    individual.put("id", "hndbvshbsbs");
                    individual.put("status", 0);
                    indProdStat.add(individual);
                    individual = new HashMap<>();
                    individual.put("id", "shshsth");
                    individual.put("status", 0);
                    indProdStat.add(individual);
                    individual = new HashMap<>();
                    individual.put("id", "tyjnxb");
                    individual.put("status", 0);
                    indProdStat.add(individual);
                    individual = new HashMap<>();
                    individual.put("id", "hdtiofhdng");
                    individual.put("status", 0);
                    indProdStat.add(individual);

                } else {//partially polished products
                    individual.put("id", "hndsbs");
                    individual.put("status", 2);
                    indProdStat.add(individual);
                    individual = new HashMap<>();
                    individual.put("id", "asdgadg");
                    individual.put("status", 0);
                    indProdStat.add(individual);
                    individual = new HashMap<>();
                    individual.put("id", "hndbvshbsbs");
                    individual.put("status", 1);
                    indProdStat.add(individual);
                    individual = new HashMap<>();
                    individual.put("id", "wewefgadg");
                    individual.put("status", 0);
                    indProdStat.add(individual);
                    individual = new HashMap<>();
                    individual.put("id", "yruihsfg");
                    individual.put("status", 1);
                    indProdStat.add(individual);

                }
                //update values
                completionPercent = random * 10;
                time = new Date().getTime();
                count++;
                if (count == 3) {
                    emitEvent();
                    count = 0;
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
        }

    }
    /**
     * Publish the event details
     */
    public void emitEvent() {
        HashMap<String, EventSubscriberDetails> subscriberList = new HashMap<>(Registry.subscribers);
        //loop through the subscriber list and publish events to their endpoints
        for (EventSubscriberDetails subscriber : subscriberList.values()) {
            if (subscriber.getEventId().equals(id)) {
                //send event details to the subscriber given endpoint
                EventRESTTemplate restTemplate = new EventRESTTemplate();
                try {
                    restTemplate.eventValuePOST(this, subscriber.getDestUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                    LOG.log(Level.SEVERE, "Exception " + e, id);
                }
            }
        }
    }
    
    /**
     * Start publishing the event*
     */
    public void start() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }
    
    /**
     * Stop publishing the event*
     */
    public void interrupt() {
        thread.interrupt();
        thread = null;
    }

}
