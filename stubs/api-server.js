// Stand-in for the library's API server, which can't be had here: a small working server for
// every path of ValdevexApi under /api/, with Bearer tokens, computed from seed.json and holding
// favourites, read-later, progress, requests and reports in memory. It also serves each comic's
// PDF (with pages_count pages, sign-in required) and plain placeholder covers.
// Usage: node stubs/api-server.js [port]   (port 0 or none: a free one; the port is printed)
'use strict';
const http = require('http');
const crypto = require('crypto');
const zlib = require('zlib');
const seed = require('./seed.json');

const users = seed.users.map((u) => ({ ...u }));
const tokens = new Map(); // token -> user id
const favorites = new Map(); // user id -> Set of comic ids, newest last
const wantToRead = new Map();
const progress = new Map(); // user id -> Map comic id -> { last_page, pages_count, last_read_at }
const reports = new Set(); // "user:comic"
const requests = seed.comic_requests.map((r) => ({ ...r }));
let clock = 0;

const byKey = (map, key, make) => { if (!map.has(key)) map.set(key, make()); return map.get(key); };
const catalog = (list, slug) => list.find((c) => c.slug === slug) || null;
const countOf = (field, slug) => seed.comics.filter((c) => c[field] === slug).length;
const catalogDto = (field) => (c) => ({ ...c, comics_count: countOf(field, c.slug) });

function comicDto(comic, base, userId) {
  const dto = {
    ...comic,
    edition: catalog(seed.editions, comic.edition),
    series: catalog(seed.series, comic.series),
    collection: catalog(seed.collections, comic.collection),
    cover_url: `${base}/files/covers/${comic.slug}.png`,
    file: comic.file ? { id: comic.id, format: 'pdf' } : null,
  };
  if (userId) dto.viewer = viewer(userId, comic);
  return dto;
}

const viewer = (userId, comic) => ({
  is_favorite: byKey(favorites, userId, () => new Set()).has(comic.id),
  is_want_to_read: byKey(wantToRead, userId, () => new Set()).has(comic.id),
});

function progressDto(comic, entry, base) {
  const last = entry ? entry.last_page : 0;
  const pages = entry ? entry.pages_count : comic.pages_count;
  return {
    comic_id: comic.id, last_page: last, pages_count: pages,
    percent: pages ? Math.round((last / pages) * 1000) / 10 : 0,
    last_read_at: entry ? entry.last_read_at : null, comic: comicDto(comic, base),
  };
}

function paginate(list, query, perPageDefault) {
  const perPage = Math.max(1, parseInt(query.get('per_page'), 10) || perPageDefault);
  const page = Math.max(1, parseInt(query.get('page'), 10) || 1);
  return {
    data: list.slice((page - 1) * perPage, page * perPage),
    meta: { current_page: page, last_page: Math.max(1, Math.ceil(list.length / perPage)), per_page: perPage, total: list.length },
  };
}

const sorts = {
  latest: (a, b) => b.created_at.localeCompare(a.created_at),
  az: (a, b) => a.title.localeCompare(b.title),
  issue: (a, b) => parseInt(a.issue_number, 10) - parseInt(b.issue_number, 10),
  reads: (a, b) => b.reads_count - a.reads_count,
  downloads: (a, b) => b.downloads_count - a.downloads_count,
};

function filterComics(query) {
  const q = (query.get('q') || '').toLowerCase();
  return seed.comics.filter((c) => (!q || c.title.toLowerCase().includes(q))
    && ['edition', 'series', 'collection'].every((f) => !query.get(f) || c[f] === query.get(f)));
}

// A catalog entry is offered when some comic of it matches the filters that narrow it.
function narrowed(list, field, query, filters) {
  const comics = seed.comics.filter((c) => filters.every((f) => !query.get(f) || c[f] === query.get(f)));
  return list.filter((entry) => comics.some((c) => c[field] === entry.slug));
}

// A PDF with one plain page a page; the reader's renderer stand-in reads the count and sizes.
function pdf(comic) {
  const n = comic.pages_count;
  const objects = ['<< /Type /Catalog /Pages 2 0 R >>',
    `<< /Type /Pages /Kids [${Array.from({ length: n }, (_, i) => `${i + 3} 0 R`).join(' ')}] /Count ${n} >>`];
  for (let i = 0; i < n; i++) objects.push('<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 450] >>');
  let out = '%PDF-1.4\n';
  const offsets = objects.map((body, i) => { const at = out.length; out += `${i + 1} 0 obj\n${body}\nendobj\n`; return at; });
  const xref = out.length;
  out += `xref\n0 ${objects.length + 1}\n0000000000 65535 f \n${offsets.map((o) => `${String(o).padStart(10, '0')} 00000 n \n`).join('')}`;
  out += `trailer\n<< /Size ${objects.length + 1} /Root 1 0 R >>\nstartxref\n${xref}\n%%EOF\n`;
  return Buffer.from(out, 'latin1');
}

const crc32 = (buf) => {
  let c = ~0;
  for (const byte of buf) { c ^= byte; for (let k = 0; k < 8; k++) c = (c >>> 1) ^ (0xEDB88320 & -(c & 1)); }
  return ~c >>> 0;
};

// A 40x60 cover of one colour, taken from the comic's id.
function cover(comic) {
  const chunk = (type, data) => {
    const head = Buffer.alloc(4); head.writeUInt32BE(data.length);
    const crc = Buffer.alloc(4); crc.writeUInt32BE(crc32(Buffer.concat([Buffer.from(type), data])));
    return Buffer.concat([head, Buffer.from(type), data, crc]);
  };
  const [w, h] = [40, 60];
  const rgb = [[0xB9, 0x1C, 0x1C], [0x1D, 0x4E, 0xD8], [0x15, 0x80, 0x3D], [0x7E, 0x22, 0xCE], [0xC2, 0x41, 0x0C]][comic.id % 5];
  const row = Buffer.concat([Buffer.from([0]), Buffer.from(Array.from({ length: w }, () => rgb).flat())]);
  const ihdr = Buffer.alloc(13); ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr.set([8, 2, 0, 0, 0], 8);
  return Buffer.concat([Buffer.from([0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array.from({ length: h }, () => row)))), chunk('IEND', Buffer.alloc(0))]);
}

const server = http.createServer((req, res) => {
  let raw = '';
  req.on('data', (d) => { raw += d; });
  req.on('end', () => {
    const send = (status, body, type = 'application/json') => {
      res.writeHead(status, { 'Content-Type': type });
      res.end(type === 'application/json' ? JSON.stringify(body) : body);
    };
    let body = {};
    try { body = raw ? JSON.parse(raw) : {}; } catch (e) { return send(400, { message: 'Neispravan JSON.' }); }
    const url = new URL(req.url, 'http://stub');
    const base = `http://${req.headers.host}`;
    const query = url.searchParams;
    const route = `${req.method} ${url.pathname}`;
    const auth = (req.headers.authorization || '').replace(/^Bearer /, '');
    const userId = tokens.get(auth);
    const user = users.find((u) => u.id === userId);
    const issue = (u) => { const token = crypto.randomBytes(16).toString('hex'); tokens.set(token, u.id); return { token, user: { id: u.id, name: u.name, email: u.email } }; };

    const covered = url.pathname.match(/^\/files\/covers\/([^/]+)\.png$/);
    const coverOf = covered && seed.comics.find((c) => c.slug === decodeURIComponent(covered[1]));
    if (req.method === 'GET' && coverOf) return send(200, cover(coverOf), 'image/png');
    if (route === 'POST /api/login') {
      if (!body.email || !body.password) return send(422, { message: 'Email i lozinka su obavezni.' });
      const found = users.find((u) => u.email === body.email);
      if (!found || found.password !== body.password) return send(401, { message: 'Pogresan email ili lozinka.' });
      return send(200, issue(found));
    }
    if (route === 'POST /api/register') {
      if (!body.name || !body.email || !body.password) return send(422, { message: 'Ime, email i lozinka su obavezni.' });
      if (users.some((u) => u.email === body.email)) return send(422, { message: 'Email je vec zauzet.' });
      const created = { id: users.length + 1, name: body.name, email: body.email, password: body.password };
      users.push(created);
      return send(201, issue(created));
    }
    if (!user) return send(401, { message: 'Niste prijavljeni.' });

    let m;
    if (route === 'POST /api/logout') { tokens.delete(auth); return send(200, { message: 'Odjavljeni ste.' }); }
    if (route === 'GET /api/me') return send(200, { data: { id: user.id, name: user.name, email: user.email } });
    if (route === 'GET /api/comics') {
      const list = filterComics(query).sort(sorts[query.get('sort')] || sorts.latest);
      const page = paginate(list, query, 24);
      return send(200, { ...page, data: page.data.map((c) => comicDto(c, base)) });
    }
    if (route === 'GET /api/editions') return send(200, { data: seed.editions.map(catalogDto('edition')) });
    if (route === 'GET /api/series') return send(200, paginate(narrowed(seed.series, 'series', query, ['edition']).map(catalogDto('series')), query, 100));
    if (route === 'GET /api/collections') return send(200, paginate(narrowed(seed.collections, 'collection', query, ['edition', 'series']).map(catalogDto('collection')), query, 100));
    if (route === 'GET /api/favorites' || route === 'GET /api/want-to-read') {
      const ids = [...byKey(route.endsWith('favorites') ? favorites : wantToRead, user.id, () => new Set())].reverse();
      const page = paginate(ids.map((id) => seed.comics.find((c) => c.id === id)), query, 24);
      return send(200, { ...page, data: page.data.map((c) => comicDto(c, base)) });
    }
    if (route === 'GET /api/reading-progress') {
      const entries = [...byKey(progress, user.id, () => new Map()).entries()].sort((a, b) => b[1].order - a[1].order);
      const page = paginate(entries, query, 24);
      return send(200, { ...page, data: page.data.map(([id, e]) => progressDto(seed.comics.find((c) => c.id === id), e, base)) });
    }
    if (route === 'GET /api/comic-requests') {
      const mine = requests.filter((r) => r.user_id === user.id).reverse();
      return send(200, paginate(mine, query, 24));
    }
    if (route === 'POST /api/comic-requests') {
      if (!body.title || !String(body.title).trim()) return send(422, { message: 'Naslov je obavezan.' });
      const created = { ...body, id: requests.length + 1, user_id: user.id, status: 'na cekanju', admin_note: null, created_at: new Date().toISOString() };
      requests.push(created);
      return send(201, { message: 'Zahtjev je poslan adminu.', data: created });
    }
    if ((m = url.pathname.match(/^\/(api\/comics|files\/comics)\/([^/]+?)(\.pdf)?(?:\/([a-z-]+))?$/))) {
      const comic = seed.comics.find((c) => c.slug === decodeURIComponent(m[2]));
      if (!comic) return send(404, { message: 'Strip nije pronadjen.' });
      const action = `${req.method} ${m[1]} ${m[4] || m[3] || ''}`;
      const marks = { favorite: favorites, 'want-to-read': wantToRead }[m[4]];
      if (marks && req.method !== 'GET') {
        const set = byKey(marks, user.id, () => new Set());
        if (req.method === 'POST') set.add(comic.id); else set.delete(comic.id);
        return send(200, { data: viewer(user.id, comic) });
      }
      switch (action) {
        case 'GET api/comics ': return send(200, { data: comicDto(comic, base, user.id) });
        case 'GET api/comics viewer-status': return send(200, { data: viewer(user.id, comic) });
        case 'POST api/comics open': {
          const entry = byKey(progress, user.id, () => new Map()).get(comic.id);
          return send(200, { data: { pdf_url: `${base}/files/comics/${comic.slug}.pdf`, progress: progressDto(comic, entry, base) } });
        }
        case 'PUT api/comics reading-progress': {
          const lastPage = parseInt(body.last_page, 10);
          if (!(lastPage >= 1 && lastPage <= comic.pages_count)) return send(422, { message: 'Neispravna stranica.' });
          const entry = { last_page: lastPage, pages_count: comic.pages_count, last_read_at: new Date().toISOString(), order: ++clock };
          byKey(progress, user.id, () => new Map()).set(comic.id, entry);
          return send(200, { data: progressDto(comic, entry, base) });
        }
        case 'POST api/comics report': {
          const key = `${user.id}:${comic.id}`;
          const already = reports.has(key);
          reports.add(key);
          return send(200, { message: already ? 'Ovaj strip si vec prijavio.' : 'Hvala, prijava je poslana adminu.', already_reported: already });
        }
        case 'GET files/comics .pdf':
          return comic.file ? send(200, pdf(comic), 'application/pdf') : send(404, { message: 'PDF nije dostupan.' });
      }
    }
    return send(404, { message: 'Nepoznata putanja.' });
  });
});

server.listen(parseInt(process.argv[2] || '0', 10), '127.0.0.1', () => {
  console.log(`listening on ${server.address().port}`);
});
