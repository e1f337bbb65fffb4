// Stand-in for the tracking server, which cannot be had here. One port serves both parts:
// POST /auth/locationreceiver, a plain sign-in that gives a token for any non-empty
// evententryid, and the socket.io namespace /locationreceiver, which takes only those tokens,
// keeps each "new locationinfo" it gets, prints it and acks its id.
// Listens on 127.0.0.1, port PORT (default: any free one), and prints "listening on <port>".
const http = require('http');
const crypto = require('crypto');

const tokens = new Set();
const locations = new Map();

const server = http.createServer((req, res) => {
  if (req.method !== 'POST' || req.url !== '/auth/locationreceiver') {
    res.writeHead(404);
    return res.end();
  }
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    let id = '';
    try {
      id = String(JSON.parse(body).evententryid || '');
    } catch (e) {
      // not JSON: refused below
    }
    if (!id) {
      console.log('auth refused');
      res.writeHead(401);
      return res.end();
    }
    const token = crypto.randomBytes(16).toString('hex');
    tokens.add(token);
    console.log('auth ' + id);
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(token));
  });
});

const io = require('socket.io')(server);
const receiver = io.of('/locationreceiver');

receiver.use((socket, next) => {
  if (tokens.has(socket.handshake.query.token)) {
    return next();
  }
  console.log('connection refused');
  next(new Error('invalid token'));
});

receiver.on('connection', (socket) => {
  socket.on('new locationinfo', (data, ack) => {
    const info = JSON.parse(data);
    const id = String(info.id);
    locations.set(id, info);
    console.log('location ' + id + ' easting ' + info.Easting + ' northing ' + info.Northing);
    if (ack) {
      ack({ id: id });
    }
  });
});

server.listen(Number(process.env.PORT || 0), '127.0.0.1', () => {
  console.log('listening on ' + server.address().port);
});
